/*
 * Lets the user edit a profile signature and submit it to the server. The starting text comes from
 * the "sign" intent extra, and the auth data and user id are set up ahead of time in
 * initRequestParams. The right action-bar button checks the text and calls alter, which relies on
 * the requestParams and basicsBean built there. A reply with errCode 0 sets result 200 and closes
 * the screen, -100 starts re-login, and any other code shows the server's msg.
 */
package com.brameria.hnmedical.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.basics.RequestAlterBasicsBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.NetUtils;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改签名
 */
public class AlterSignActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener {
    private Actionbar actionbar;
    private EditText editText;
    private RequestParams requestParams;
    private RequestAlterBasicsBean basicsBean;

    /**
     * Holds the incoming signature at first, then is overwritten with the edited text on each
     * right-button tap.
     */
    private String sign = "";

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        editText = (EditText) findViewById(R.id.edit);

        actionbar.setTitleTxt("医院");
        sign = getIntent().getStringExtra("sign");
        // The placeholder value goes in as a hint so the field stays empty and it is never
        // submitted as a signature; calling equals on the constant also avoids a crash when the
        // extra is absent.
        if ("未填写".equals(sign)) {
            editText.setHint(sign);
        } else {
            editText.setText(sign);
        }
        // Registered with AppManager here and removed again in onDestroy.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initRequestParams() {
        requestParams = new RequestParams();
        basicsBean = new RequestAlterBasicsBean();

        // The same params object is reused for every submit, so auth is serialized only once.
        requestParams.put("auth", new Gson().toJson(new Auth()));

        basicsBean.setId(AppConfig.getInstance().getUserData().getUser().getId() + "");
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_alter_nickname;
    }

    @Override
    public void rightOnClickListener(View view) {
        sign = editText.getText().toString();
        if (TextUtils.isEmpty(sign)) {
            ToastUtil.show("签名不能为空");
            return;
        }
        alter();
    }

    /**
     * 修改签名
     */
    private void alter() {
        if (!NetUtils.isConnected(this)) {
            ToastUtil.show("当前无网络连接");
            return;
        }
        basicsBean.setSign(sign);

        // put replaces any earlier "info" entry, so repeated taps send only the latest signature.
        requestParams.put("info", new Gson().toJson(basicsBean));

        HttpUtil.post(HttpDomain.IP + "/app/user/modifyUserInfo.do", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // optInt yields 0 when errCode is missing, so such a reply is treated as
                    // success.
                    int errorCode = new JSONObject(new String(responseBody)).optInt("errCode");
                    if (errorCode == 0) {
                        // Result code 200 tells the caller the signature changed.
                        setResult(200);
                        finish();
                    } else if (-100 == errorCode) {
                        reLogin(true, 1);
                    } else {
                        ToastUtil.show(new JSONObject(new String(responseBody)).optString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged; the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.show("请求失败");
            }
        });
    }

    @Override
    public void leftOnClickListener(View view) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the activity added in initView.
        AppManager.getAppManager().finishActivity(this);
    }

}
