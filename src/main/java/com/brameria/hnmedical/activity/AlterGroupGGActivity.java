/*
 * Edits a group's announcement and saves it to the server through updateGroupData.do. The group id
 * and current text come from the "groupid" and "groupGG" extras. initRequestParams copies the
 * group id into the request bean, so it has to run after initView has read the extras. On save,
 * empty text is refused and a progress dialog is shown for the request; a zero errCode closes the
 * screen with result 200.
 */
package com.brameria.hnmedical.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.contact.RequestNoticeBean;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.NetUtils;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AlterGroupGGActivity extends BaseActivity implements
        Actionbar.ActionbarOnClickListener {
    private Actionbar actionbar;
    private EditText editText;

    /**
     * Shown just before the request. It is dismissed on success, on a server error message, and on
     * HTTP failure.
     */
    private WaitProgressDialog dialog;

    private String groupId;
    private String groupGG = "";


    /**
     * Request parameters reused for every save. The auth entry is set once, and each call to alter
     * replaces the info entry.
     */
    private RequestParams gParams;
    private RequestNoticeBean noticeBean;


    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        editText = (EditText) findViewById(R.id.edit);

        groupId = getIntent().getStringExtra("groupid");
        groupGG = getIntent().getStringExtra("groupGG");
        editText.setText(groupGG);

        dialog = new WaitProgressDialog(this, "修改中...");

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
    public void rightOnClickListener(View v) {
        groupGG = editText.getText().toString();
        if (TextUtils.isEmpty(groupGG)) {
            ToastUtil.show("公告不能为空");
            return;
        }
        alter();
    }

    private void alter() {
        if (!NetUtils.isConnected(AlterGroupGGActivity.this)) {
            ToastUtil.show("当前无网络连接");
            return;
        }
        dialog.show();
        // Only the notice is set here; the group id was placed in noticeBean once, in
        // initRequestParams.
        noticeBean.setNotice(groupGG);

        gParams.put("info", new Gson().toJson(noticeBean));
        HttpUtil.post(HttpDomain.IP + "/app/groupChat/updateGroupData.do", gParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    // errCode 0 shows a success toast and returns 200, and -100 hands off to
                    // reLogin. Other codes show the server's msg. A body that is not JSON is only
                    // logged.
                    int errCode = new JSONObject(new String(bytes)).optInt("errCode");
                    if (0 == errCode) {
                        ToastUtil.show("修改成功");
                        dialog.dismiss();
                        setResult(200);
                        finish();
                    } else if (-100 == errCode) {
                        reLogin(true, 1);
                    } else {
                        ToastUtil.show(new JSONObject(new String(bytes))
                                .optString("msg"));
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // An HTTP failure only dismisses the dialog and keeps the screen open, so the text
                // can be submitted again.
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void initRequestParams() {
        gParams = new RequestParams();

        noticeBean = new RequestNoticeBean();
        gParams.put("auth", new Gson().toJson(new Auth()));
        noticeBean.setGroupid(groupId);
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
    protected int setContentView() {
        return R.layout.activity_alter_group_gg;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
