/*
 * Lets the user type feedback and posts it as JSON to the server's feedback submit endpoint.
 * initRequestParams prepares the request params with a serialized Auth object and an empty
 * RequestFeedbackBean. Pressing the button validates the text, and commit then fills the bean with
 * the comment and, when known, the user's mobile number and sends it under the "info" key. The
 * errCode in the response decides between closing on success, re-login, or staying on the screen
 * with a failure toast.
 */
package com.brameria.hnmedical.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.UserDataBean;
import com.brameria.hnmedical.bean.setting.RequestFeedbackBean;
import com.brameria.hnmedical.util.AppConfig;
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

public class FeedBackActivity extends BaseActivity implements
		Actionbar.ActionbarOnClickListener {
	private Actionbar actionbar;
	private EditText editText;
	private Button button;
	private String content;
	private RequestFeedbackBean feedbackBean;
	private RequestParams params;
	private WaitProgressDialog dialog;

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		editText = (EditText) findViewById(R.id.edit);
		button = (Button) findViewById(R.id.btn);
		dialog = new WaitProgressDialog(this, "提交中...");
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn:
			if (isGoFeedBack()) {
				commit();
			}
			break;
		}
	}

	/**
	 * 校验是否允许提交
	 * 
	 * @return true允许提交,false不允许提交
	 */
	private boolean isGoFeedBack() {
		// The trimmed text is kept in content, which commit later sends, so text of only spaces is
		// rejected here.
		content = editText.getText().toString().trim();
		if (TextUtils.isEmpty(content.replace(" ", ""))) {
			ToastUtil.show("请填写反馈意见哦");
			return false;
		}
		return true;
	}

	/**
	 * 发送请求
	 */
	private void commit() {
		// This is checked before the dialog is shown, so a press while offline only shows a toast.
		if (!NetUtils.isConnected(this)) {
			ToastUtil.show("当前无网络连接");
			return;
		}
		dialog.show();
		feedbackBean.setComment(content);
		UserDataBean userData = AppConfig.getInstance().getUserData();
		if (null != userData) {
			UserDataBean.UserEntity user = userData.getUser();
			if (null != user) {
				String mobile = user.getMobile();
				// The contact number is set only when a non-empty mobile is found; otherwise the
				// bean keeps whatever contact it already had.
				if (!TextUtils.isEmpty(mobile)) {
					feedbackBean.setContract(mobile);
				}
			}
		} else {
			Log.e("FeedBackActivity", "mobile is null");
		}
		// params and feedbackBean are built once in initRequestParams and reused, so a later press
		// sends the updated bean again under the same "info" key.
		params.put("info", new Gson().toJson(feedbackBean));
		HttpUtil.post(HttpDomain.IP + "/app/feedback/submit.do", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							// The body is parsed as a JSON object. A missing errCode reads as 0
							// through optInt, which counts as success.
							int code = new JSONObject(
									new String(responseBody)).optInt("errCode");
							if (code == 0) {
								ToastUtil.show("提交成功");
								dialog.dismiss();
								finish();
							}
							else if(-100 == code){
								// -100 leads to re-login. The dialog is dismissed first.
								dialog.dismiss();
								reLogin(true, 1);
							}
							else  {
								ToastUtil.show("提交失败");
								dialog.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Network and HTTP errors end here, and dismissing the dialog lets the
						// user retry.
						ToastUtil.show("请求失败");
						dialog.dismiss();
					}
				});
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void initRequestParams() {
		params = new RequestParams();
		feedbackBean = new RequestFeedbackBean();
		// The auth entry is set once when params is created and goes out with every submission
		// from this screen.
		params.put("auth", new Gson().toJson(new Auth()));
	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	@Override
	public void rightOnClickListener(View v) {

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
