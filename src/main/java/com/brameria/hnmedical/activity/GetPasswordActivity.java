/*
 * Runs the first step of password recovery: phone number, image code, SMS code, then hand-off to
 * GetPasswordActivity2. Tapping get-code validates the phone (after a READ_PHONE_STATE request on
 * Android 6 and above), fetches an image code from the server and shows it in a modal dialog. A
 * matching entry triggers the SMS request, which locks the phone field and button and starts a
 * 120-second countdown. Tapping the next button needs a successful SMS request (flag) and a typed
 * code, and the server then checks that code. A RESULT_CODE reply from the next screen closes this
 * one too.
 */
package com.brameria.hnmedical.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.ValidCodeBean;
import com.brameria.hnmedical.bean.login.RequestCodeBean;
import com.brameria.hnmedical.bean.login.RequestYanzCodeBean;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.MyShapeUrils;
import com.brameria.hnmedical.util.NetUtil;
import com.brameria.hnmedical.util.NetUtils;
import com.brameria.hnmedical.util.NumberUtil;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.ClearEditText;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPasswordActivity extends BaseActivity implements
		Actionbar.ActionbarOnClickListener {
	private Actionbar actionbar;
	private ClearEditText phoneEdit;
	private ClearEditText codeEdit;
	private Button getCodeBtn;
	private Button getPasswordBtn;

	private RequestParams params;
	private RequestYanzCodeBean yCodeBean;

	private RequestParams requestParams;
	private RequestCodeBean codeBean;
	/**
	 * REQUEST_CODE tags the GetPasswordActivity2 launch; a RESULT_CODE result from it means this
	 * screen should close as well.
	 */
	private static final int REQUEST_CODE = 0;
	private static final int RESULT_CODE = 1;

	/**
	 * 120,000 ms in total with 1,000 ms ticks, so the first tick shows about 120 seconds and later
	 * ticks count down from there.
	 */
	private static final long COUNT_TIME = 1000 * 120;
	private static final long MILS_TIME = 1000;
	private TimeCount tc;

	private String phone;
	private String code;
	private String imgCode ;
	/**
	 * Set true after a successful SMS request and never reset, so next() keeps allowing submission
	 * after the countdown ends.
	 */
	private boolean flag = false;

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		phoneEdit = (ClearEditText) findViewById(R.id.user_edit);
		codeEdit = (ClearEditText) findViewById(R.id.code_edit);
		getCodeBtn = (Button) findViewById(R.id.get_code_btn);
		getPasswordBtn = (Button) findViewById(R.id.get_password_btn);
		
		tc = new TimeCount(COUNT_TIME, MILS_TIME);
		AppManager.getAppManager().addActivity(this);

	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		getCodeBtn.setOnClickListener(this);
		getPasswordBtn.setOnClickListener(this);
	}

	@Override
	protected void initRequestParams() {
		requestParams = new RequestParams();
		codeBean = new RequestCodeBean();
		// A fixed type value sent with every SMS code request from this screen.
		codeBean.setType("3");
		requestParams.put("auth", new Gson().toJson(new Auth()));

		
		params = new RequestParams();
		yCodeBean = new RequestYanzCodeBean();
		params.put("auth", new Gson().toJson(new Auth()));
	}
	@Override
	protected void initData() {

	}

	@Override
	protected int setContentView() {
		return R.layout.activity_get_password;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.get_code_btn:
			// On Android 6 and above, the phone check and image-code fetch continue in
			// onRequestPermissionsResult under request code 111 instead of running here.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				ActivityCompat.requestPermissions(GetPasswordActivity.this,new String[] {Manifest.permission.READ_PHONE_STATE}, 111);
			} else {
				if (isMobileNO()){
					imgCodeShow();
				}
			}
			break;
		case R.id.get_password_btn:
			if (next()){
				postCode();
			}
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// the result array is empty when the request was interrupted
		if (requestCode == 111 && grantResults.length > 0) {
			// Only the first result is read because exactly one permission was requested.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (isMobileNO()){
					imgCodeShow();
				}
			} else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
				ToastUtil.show("IMEI权限被拒，无法获取验证码,请去应用设置里开放相关权限");
			}
		}

	}

	private void imgCodeShow() {
		NetUtil netUtil = new NetUtil(this);
		netUtil.post(HttpDomain.IP + "/app/captcha/getValidCode.do", null, new NetUtil.NetCallBack() {
			@Override
			public void success(String result) {
				ValidCodeBean validCodeBean = JSON.parseObject(result, ValidCodeBean.class);
				// The server's code string is shown as plain text for the user to copy into the
				// input field.
				showVerifyCode(validCodeBean.getCode());
			}

			@Override
			public void failure() {
				ToastUtil.show("网络连接失败");
			}
		}, false);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showVerifyCode(final String verifyCode) {
		final Dialog dialog = new Dialog(this);
		View view = LayoutInflater.from(this).inflate(R.layout.icon_verity_code, null);
		view.setBackground(MyShapeUrils.shapeShow(this, Color.WHITE, getResources().getColor(R.color.gray_normal), 1, 5));
		dialog.setContentView(view);
		// The dialog can only be closed through its cancel or confirm views, not by the back key
		// or an outside tap.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		final EditText etCode = (EditText) view.findViewById(R.id.et_input_icon_verify_code);
		final TextView tvCode = (TextView) view.findViewById(R.id.tv_icon_verify_code);
		tvCode.setText(verifyCode);
		view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(etCode.getText().toString())) {
					ToastUtil.show("请输入图形验证码");
					return;
				}
				// The match ignores case, so an entry of "ab3x" matches a shown "AB3X"; on a
				// match, the server's original string is stored for the SMS request.
				if (etCode.getText().toString().toLowerCase().equals(tvCode.getText().toString().toLowerCase())) {
					imgCode = verifyCode;
					getCodeRequest();
					dialog.dismiss();
				} else {
					ToastUtil.show("验证码输入错误");
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void postCode() {
		if (!NetUtils.isConnected(this)) {
			ToastUtil.show("当前无网络连接");
			return;
		}
		// phone comes from the last isMobileNO call; the phone field stays locked during the
		// countdown, so it matches the number the SMS was sent to.
		yCodeBean.setMobile(phone);
		yCodeBean.setCaptcha(code);

		params.put("info", new Gson().toJson(yCodeBean));
		HttpUtil.post(HttpDomain.IP + "/app/captcha/checkCaptcha.do", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					int value = new JSONObject(new String(arg2)).optInt("errCode");
					// errCode 0 means the code was accepted; the phone is passed on and the result
					// is awaited in onActivityResult.
					if(value == 0){
						Intent intent = new Intent(GetPasswordActivity.this,GetPasswordActivity2.class);
						intent.putExtra("phone", phone);
						startActivityForResult(intent, REQUEST_CODE);
					}else{
						if(-100 == value){reLogin(true, 1);}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				ToastUtil.show("访问网络失败");
			}
		});

	}

	private boolean next() {
		// flag is checked before emptiness, so pressing next before any SMS request always reports
		// that a code must be fetched first.
		code = codeEdit.getText().toString();
		if(!flag){
			ToastUtil.show("请先获取验证码");
			return false;
		}
		if (TextUtils.isEmpty(code)) {
			ToastUtil.show("验证码不能为空");
			return false;
		}
		return true;
	}

	private boolean isMobileNO() {
		// Stores phone as a side effect; both getCodeRequest and postCode read this field.
		phone = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.show("手机号不能为空");
			return false;
		}
		if (!NumberUtil.isMobileNO(phone)) {
			ToastUtil.show("请输入正确的手机号");
			return false;
		}

		return true;
	}

	@SuppressWarnings("deprecation")
	private void getCodeRequest() {
		if (!NetUtils.isConnected(this)) {
			ToastUtil.show("当前无网络连接");
			return;
		}
		codeBean.setMobile(phone);
		codeBean.setValidCode(imgCode);
		// put replaces existing keys, so a repeated request overwrites the previous auth and info
		// entries instead of adding to them.
		requestParams.put("auth", new Gson().toJson(new Auth()));
		requestParams.put("info", new Gson().toJson(codeBean));
		Log.e("error_code", "getCodeRequest: info=="+new Gson().toJson(codeBean));
		HttpUtil.post(HttpDomain.IP + "/app/captcha/getCaptcha.do", requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					// This endpoint reports its result in "code" and "msg" rather than the
					// "errCode" read by the other requests.
					int value =  new JSONObject(new String(arg2)).optInt("code");
					if(value == 0){
						ToastUtil.show("获取验证码成功");
						// Locking the field and button stops another request until
						// TimeCount.onFinish re-enables them.
						phoneEdit.setEnabled(false);
						getCodeBtn.setEnabled(false);
						tc.start();
						flag = true;
					}else{
						String error_code = new JSONObject(new String(arg2)).optString("msg");
						ToastUtil.show(error_code);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				ToastUtil.show("请求失败");
			}
		});

	}

	public class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder, so 65,400 ms remaining shows 65 seconds.
			getCodeBtn.setText("还剩" + millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Unlocks the phone field and button so a new code can be requested; flag is left
			// true.
			phoneEdit.setEnabled(true);
			getCodeBtn.setEnabled(true);
			getCodeBtn.setText("获取验证码");
		}
	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	@Override
	public void rightOnClickListener(View v) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_CODE from the second step closes this screen; any other result, such as
		// backing out, leaves the user here to retry.
		if (requestCode == REQUEST_CODE) {
			if (RESULT_CODE == resultCode) {
				finish();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the AppManager stack it joined in initView.
		AppManager.getAppManager().finishActivity(this);
	}
}
