/*
 * Edits the user's nickname and saves it to the server through modifyUserInfo.do. The current
 * value comes from the "nickname" extra; the placeholder 未填写 is shown as a hint, so the field
 * starts empty. initRequestParams prepares the auth JSON and the user id once, and each save adds
 * the new nickname as the info parameter. A zero errCode closes the screen with result 200.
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

public class AlterNicknameActivity extends BaseActivity implements
        Actionbar.ActionbarOnClickListener {
    private Actionbar actionbar;
    private EditText editText;

    /**
     * Starts as the value from the intent, then holds the field's text from the latest save
     * attempt.
     */
    private String nickname = "";

    private RequestParams requestParams;
    private RequestAlterBasicsBean basicsBean;

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        editText = (EditText) findViewById(R.id.edit);
        nickname = getIntent().getStringExtra("nickname");
        // The literal comes first in the comparison, so a missing extra falls through to setText
        // rather than throwing here.
        if ("未填写".equals(nickname)) {
            editText.setHint(nickname);
        } else {
            editText.setText(nickname);
        }

        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
    }

    @Override
    protected void initRequestParams() {
        requestParams = new RequestParams();
        basicsBean = new RequestAlterBasicsBean();
        requestParams.put("auth", new Gson().toJson(new Auth()));
        basicsBean.setId(AppConfig.getInstance().getUserData().getUser().getId() + "");
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_alter_nickname;
    }

    @Override
    public void rightOnClickListener(View v) {
        nickname = editText.getText().toString();
        // Only an empty field is refused; a name made only of spaces passes TextUtils.isEmpty and
        // is sent.
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.show("昵称不能为空");
            return;
        }
        alter();
    }

    private void alter() {
        if (!NetUtils.isConnected(AlterNicknameActivity.this)) {
            ToastUtil.show("当前无网络连接");
            return;
        }
        // The same basicsBean is reused, so only the nickname changes between attempts and the id
        // set in initRequestParams stays.
        basicsBean.setNickname(nickname);
        requestParams.put("info", new Gson().toJson(basicsBean));

        HttpUtil.post(HttpDomain.IP + "/app/user/modifyUserInfo.do", requestParams,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        try {
                            // errCode 0 means saved, and -100 hands off to reLogin. Other codes
                            // show the server's msg. A body that is not JSON is only logged, and
                            // the screen stays open.
                            int errCode = new JSONObject(new String(bytes)).optInt("errCode");
                            if (0 == errCode) {
                                setResult(200);
                                finish();
                            } else if (-100 == errCode) {
                                reLogin(true, 1);
                            } else {
                                ToastUtil.show(new JSONObject(new String(bytes))
                                        .optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        ToastUtil.show("请求失败");
                    }
                });
    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this activity from AppManager's list, pairing the addActivity call in initView.
        AppManager.getAppManager().finishActivity(this);
    }
}
