/*
 * Lets the user set a new password for the phone number passed in the launching intent. A click on
 * the reset button first checks that both password entries are non-empty and identical. If the
 * device is online, it then posts the MD5 of the new password and the phone number as JSON to the
 * server's modifyPwd endpoint. An errCode of zero closes the screen with RESULT_CODE, -100 calls
 * reLogin, and any other value shows the server's msg. The activity registers itself with
 * AppManager when its views are set up and unregisters on destroy.
 */
package com.brameria.hnmedical.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.login.RequestGetPasswordBean;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.NetUtils;
import com.brameria.hnmedical.util.StringUtil;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.ClearEditText;
import com.brameria.hnmedical.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 设置密码
 */
public class GetPasswordActivity2 extends BaseActivity implements Actionbar.ActionbarOnClickListener {

	private static final int REQUEST_CODE = 0;
	/**
	 * Passed to setResult only after the server reports a successful reset.
	 */
	private static final int RESULT_CODE = 1;

	private Actionbar actionbar;
	private Button getPasswordBtn;
	private ClearEditText passwordEdit;
	private ClearEditText passwordEdit2;

	/**
	 * password and password2 hold the values last read by isPassword, so getPasswordRequest must
	 * only run after isPassword has returned true.
	 */
	private String password;
	private String password2;
	private String phone;

	private RequestParams requestParams;
	private RequestGetPasswordBean passwordBean;
	private WaitProgressDialog dialog;
	private String code;

	@Override
	protected int setContentView() {
		return R.layout.activity_get_password2;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		passwordEdit = (ClearEditText) findViewById(R.id.input_password);
		passwordEdit2 = (ClearEditText) findViewById(R.id.input_password_2);
		getPasswordBtn = (Button) findViewById(R.id.get_password_btn);
		// One dialog is reused: it is shown just before the request and dismissed in the response
		// callbacks.
		dialog = new WaitProgressDialog(GetPasswordActivity2.this, "重置密码中...");
		code = getIntent().getStringExtra("code");
		// Stays null if the extra is absent, and is put into the request bean as is.
		phone = getIntent().getStringExtra("phone");
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		getPasswordBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initRequestParams() {
		// Both objects are created once and filled again on every reset attempt, under the same
		// "auth" and "info" keys.
		requestParams = new RequestParams();
		passwordBean = new RequestGetPasswordBean();
	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	@Override
	public void rightOnClickListener(View v) {

	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, and only the reset button is acted on here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.get_password_btn:
			if (isPassword()) {
				getPasswordRequest();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 判断密码是否合法（可扩展）
	 */
	private boolean isPassword() {
		// Checks run in order, and only the first failure shows a toast: for "abc" and "abd", both
		// entries are non-empty, so the mismatch message appears. TextUtils.isEmpty only checks
		// length, so a password made only of spaces passes.
		password = passwordEdit.getText().toString();
		password2 = passwordEdit2.getText().toString();
		if (TextUtils.isEmpty(password)) {
			ToastUtil.show("新密码不能为空");
			return false;
		} else if (TextUtils.isEmpty(password2)) {
			ToastUtil.show("确认密码不能为空");
			return false;
		} else if (!password.equals(password2)) {
			ToastUtil.show("两次密码输入不一致");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 重置密码请求
	 */
	private void getPasswordRequest() {
		// Returning before dialog.show() means no dialog is left open when offline.
		if (!NetUtils.isConnected(this)) {
			ToastUtil.show("当前无网络连接");
			return;
		} else {
			dialog.show();
			passwordBean.setMobile(phone);

			// Only the hash is sent; password2 serves just for the equality check.
			String md5Pwd = StringUtil.md5(password);
			passwordBean.setNewPwd(md5Pwd);

			requestParams.put("auth", new Gson().toJson(new Auth()));
			requestParams.put("info", new Gson().toJson(passwordBean));
			HttpUtil.post(HttpDomain.IP + "/portal/user/modifyPwd.do", requestParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						// optInt returns 0 when errCode is missing, so a JSON body without that
						// field takes the success branch.
						JSONObject jsonObject = new JSONObject(new String(responseBody));
						int errCode = jsonObject.optInt("errCode");
						if (errCode == 0) {// 成功
							ToastUtil.show("密码重置成功");
							dialog.dismiss();
							setResult(RESULT_CODE);
							finish();
						} else if (-100 == errCode) {
							reLogin(true, 1);
						} else {
							ToastUtil.show(new JSONObject(new String(responseBody)).optString("msg"));
							dialog.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show("请求失败");
						dialog.dismiss();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// Runs on network or HTTP errors, with the same toast and dismissal as a parse
					// failure.
					ToastUtil.show("请求失败");
					dialog.dismiss();
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the addActivity call in initView.
		AppManager.getAppManager().finishActivity(this);
	}

}
