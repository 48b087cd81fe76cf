/*
 * Runs phone-number registration, optionally linking a QQ, SINA or WX account named by the "type"
 * and "id" intent extras. The get-code button checks the phone number, fetches a picture-code
 * string from the server and shows it in a dialog. Once the user types it back correctly, an SMS
 * captcha is requested and a 120-second countdown locks the phone field and button. The register
 * button checks the form and posts the hashed password; for third-party types it then calls the
 * matching third-party login, which stores the session in AppConfig before finishing. The fields
 * phone, imgCode and flag carry state between these asynchronous steps.
 */
package com.brameria.hnmedical.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.UserDataBean;
import com.brameria.hnmedical.bean.ValidCodeBean;
import com.brameria.hnmedical.bean.login.RequestCodeBean;
import com.brameria.hnmedical.bean.login.RequestQQBen;
import com.brameria.hnmedical.bean.login.RequestRegisterBean;
import com.brameria.hnmedical.bean.login.RequestSinaBean;
import com.brameria.hnmedical.bean.login.RequestWxBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.MyShapeUrils;
import com.brameria.hnmedical.util.NetUtil;
import com.brameria.hnmedical.util.NumberUtil;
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
import org.simple.eventbus.EventBus;

public class RegisterActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener {

	private Actionbar actionbar;
	private Button getCodeBtn, registerBtn;
	private ClearEditText phoneEdit, codeEdit, passwordEdit, confirmPasswordEdit;
	private RequestRegisterBean registerBean;
	private RequestCodeBean codeBean;
	private RequestParams registerParams, codeParams;
	private TimeCount tc;
	/**
	 * MILS_TIME is the tick length and COUNT_TIME the total, both in milliseconds: 120000 / 1000
	 * gives 120 ticks, so the get-code button stays locked for two minutes.
	 */
	private static final long MILS_TIME = 1000, COUNT_TIME = 120000;
	/**
	 * The validation methods fill phone, password, password2 and code, and the request methods
	 * read them later; an empty type means ordinary registration.
	 */
	private String phone, password, password2, code, type;
	private CheckBox hnBox;
	private TextView xyText;
	private String id;
	/**
	 * dialog covers the captcha request; dialog2 covers registration and, for third-party types,
	 * stays showing until the loginThird response arrives.
	 */
	private WaitProgressDialog dialog, dialog2;
	/**
	 * Set true only after a captcha request returns code 0 and never set back, so registration is
	 * refused until at least one captcha has been sent.
	 */
	private boolean flag = false;
	/**
	 * Filled only after the user has typed the picture code correctly; getRequestCode sends it as
	 * validCode.
	 */
	private String imgCode;
	/**
	 * An errCode that registration treats the same as 0.
	 */
	private static final int THIRD_REGISTER = 4;

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		phoneEdit = (ClearEditText) findViewById(R.id.user_edit);
		codeEdit = (ClearEditText) findViewById(R.id.code_edit);
		passwordEdit = (ClearEditText) findViewById(R.id.password_edit);
		confirmPasswordEdit = (ClearEditText) findViewById(R.id.confirm_password_edit);
		getCodeBtn = (Button) findViewById(R.id.get_code_btn);
		registerBtn = (Button) findViewById(R.id.register_btn);
		hnBox = (CheckBox) findViewById(R.id.checkbox);
		xyText = (TextView) findViewById(R.id.hn_xy);
		findViewById(R.id.hn_ys).setOnClickListener(this);
		// One timer instance serves every countdown.
		tc = new TimeCount(COUNT_TIME, MILS_TIME);
		dialog = new WaitProgressDialog(this);
		dialog2 = new WaitProgressDialog(this);
		// getStringExtra returns null when an extra is absent, and TextUtils.isEmpty treats null
		// as empty, so a plain launch counts as ordinary registration.
		type = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("id");
		// Registered with AppManager here and removed again in onDestroy.
		AppManager.getAppManager().addActivity(this);
	}

	private void imgCodeShow() {
		new NetUtil(this).post(HttpDomain.IP + "/app/captcha/getValidCode.do", null, new NetUtil.NetCallBack() {

			@Override
			public void success(String result) {
				// The fastjson-parsed getCode text is the string the user must type back.
				ValidCodeBean validCodeBean = JSON.parseObject(result, ValidCodeBean.class);
				showVerifyCode(validCodeBean.getCode());
			}

			@Override
			public void failure() {
				ToastUtil.show("网络连接失败");
			}
		}, false);
	}

	/**
	 * Shows the server's code as plain text in a dialog that back and outside touches cannot
	 * close; setBackground needs API 16, hence the annotation.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showVerifyCode(final String verifyCode) {
		final Dialog dialog = new Dialog(this);
		View view = LayoutInflater.from(this).inflate(R.layout.icon_verity_code, null);
		view.setBackground(
				MyShapeUrils.shapeShow(this, Color.WHITE, getResources().getColor(R.color.gray_normal), 1, 5));
		dialog.setContentView(view);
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
				// Both sides are lowercased, so typing "ab3d" matches a shown "AB3D". On a match
				// the server's original text is stored, and the SMS request starts before the
				// dialog closes.
				if (etCode.getText().toString().toLowerCase().equals(tvCode.getText().toString().toLowerCase())) {
					imgCode = verifyCode;
					getRequestCode();
					dialog.dismiss();
				} else {
					ToastUtil.show("验证码输入错误");
				}
			}
		});
	}

	@Override
	protected void initData() {
		hnBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				hnBox.setChecked(isChecked);
			}
		});

	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		getCodeBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		xyText.setOnClickListener(this);
	}

	@Override
	protected void initRequestParams() {
		// These params and beans are created once, and every captcha or registration request
		// reuses them.
		registerParams = new RequestParams();
		registerBean = new RequestRegisterBean();
		codeBean = new RequestCodeBean();
		codeParams = new RequestParams();

	}

	/**
	 * 获取验证码
	 */
	private void getRequestCode() {
		dialog.setTextContent("获取验证码中...");
		dialog.show();

		// Type "1" is sent for ordinary registration and "2" whenever any type extra is present,
		// even one that isThirdRegister does not recognize.
		if (TextUtils.isEmpty(type)) {
			codeBean.setType("1");
			LogUtil.e("普通注册");
		} else {
			LogUtil.e("第三方注册");
			codeBean.setType("2");
		}
		codeBean.setMobile(phone);
		codeBean.setValidCode(imgCode);
		// Each request sends two JSON strings: "auth" from a new Auth and "info" from the request
		// bean.
		codeParams.put("auth", new Gson().toJson(new Auth()));
		codeParams.put("info", new Gson().toJson(codeBean));

		HttpUtil.post(HttpDomain.IP + "/app/captcha/getCaptcha.do", codeParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							// This endpoint reports success in "code", while registration and
							// third-party login read "errCode".
							if (new JSONObject(new String(responseBody)).optInt("code") == 0) {
								ToastUtil.show("获取验证码成功");
								// Locking the phone field and button keeps the number fixed until
								// TimeCount.onFinish enables them again.
								phoneEdit.setEnabled(false);
								getCodeBtn.setEnabled(false);
								tc.start();
								flag = true;
							} else {
								ToastUtil.show(new JSONObject(new String(responseBody)).optString("msg"));
							}
							dialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						ToastUtil.show("获取验证码失败");
						dialog.dismiss();
					}
				});

	}

	/**
	 * 注册（普通注册或第三方注册）
	 */
	private void registerRequestUser() {
		dialog2.setTextContent("注册中...");
		dialog2.show();
		// Must run before registerBean is serialized, because it writes the qqid, sinaid or
		// weixinid into registerBean.
		Object o = isThirdRegister();// 是否是第三方注册
		registerBean.setMobile(phone);
		registerBean.setCaptcha(code);
		// Only the StringUtil.md5 output of the password is sent; the confirm copy is only
		// compared locally.
		registerBean.setPwd(StringUtil.md5(password));

		registerParams.put("auth", new Gson().toJson(new Auth()));
		registerParams.put("info", new Gson().toJson(registerBean));
		HttpUtil.post(HttpDomain.IP + "/app/user/regeist.do", registerParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

						try {
							int status = new JSONObject(new String(responseBody)).optInt("errCode");
							// Status 0 or 4 counts as success. With a third-party bean, dialog2
							// stays up while loginThird runs; without one, the activity finishes
							// at once.
							if (status == 0 || THIRD_REGISTER == status) {
								if (o != null) {
									if ("QQ".equals(type)) {
										loginThird(HttpDomain.IP + "/app/thirdLogin/qqLogin.do", o);
										LogUtil.e("注册QQ");
									} else if ("SINA".equals(type)) {
										loginThird(HttpDomain.IP + "/app/thirdLogin/sinaLogin.do", o);
										LogUtil.e("注册SINA");
									} else if ("WX".equals(type)) {
										loginThird(HttpDomain.IP + "/app/thirdLogin/weixinLogin.do", o);
										LogUtil.e("注册WX");
									}
								} else {
									ToastUtil.show("注册成功");
									LogUtil.e("o=null");
									dialog2.dismiss();
									finish();
								}
							} else if (1 == status) {
								ToastUtil.show("参数为空");
								ToastUtil.show(new JSONObject(new String(responseBody)).optString("msg"));
								LogUtil.e("ERR->" + new JSONObject(new String(responseBody)).optString("msg"));
								dialog2.dismiss();
							} else if (2 == status) {
								ToastUtil.show("验证码错误");
								dialog2.dismiss();
							} else if (3 == status) {
								ToastUtil.show("验证码过期");
								dialog2.dismiss();
							} else if (5 == status || 6 == status) {
								ToastUtil.show("该用户已注册");
								dialog2.dismiss();
							} else {
								ToastUtil.show("注册失败，稍后重试");
								dialog2.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						ToastUtil.show("请求失败");
						dialog2.dismiss();
					}
				});
	}

	/**
	 * 判断是否是第三方注册，是则返回第三方登录请求的bean，否则返回null
	 */
	private Object isThirdRegister() {
		// Returns null for an empty type and also for an unrecognized value such as "ABC". That
		// case then takes the ordinary success path in registerRequestUser, even though its
		// captcha request was sent with type "2".
		Object o = null;
		if (!TextUtils.isEmpty(type)) {// 第三方登录
			if ("QQ".equals(type)) {
				registerBean.setQqid(id);
				RequestQQBen requestQQBen = new RequestQQBen();
				requestQQBen.setQqid(id);
				o = requestQQBen;
			} else if ("SINA".equals(type)) {
				registerBean.setSinaid(id);
				RequestSinaBean requestSinaBean = new RequestSinaBean();
				requestSinaBean.setSinaid(id);
				o = requestSinaBean;
			} else if ("WX".equals(type)) {
				registerBean.setWeixinid(id);
				RequestWxBean requestWxBean = new RequestWxBean();
				requestWxBean.setWeixinid(id);
				o = requestWxBean;
			}
		}
		return o;
	}

	/**
	 * An inner, non-static class, because onFinish and onTick change getCodeBtn and phoneEdit of
	 * this activity.
	 */
	public class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getCodeBtn.setEnabled(true);
			phoneEdit.setEnabled(true);
			getCodeBtn.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division truncates, so 119500 ms left shows "还剩119秒".
			getCodeBtn.setText("还剩" + millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.get_code_btn:
			// Asks for READ_PHONE_STATE with request code 111; the phone check below runs right
			// away, without waiting for the answer.
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE }, 111);
			// The picture-code dialog opens only for a non-empty number that NumberUtil.isMobileNO
			// accepts.
			if (isMobileOrNull()) {
				imgCodeShow();
			}
			break;
		case R.id.register_btn:
			if (isPasswordOrNull()) {
				registerRequestUser();
			}
			break;
		case R.id.hn_xy:
			startActivity(new Intent(RegisterActivity.this, AgreeActivity.class));
			break;
		case R.id.hn_ys:
			startActivity(new Intent(RegisterActivity.this, WebviewActivity.class));
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 验证手机号是否为为空或正确
	 */
	private boolean isMobileOrNull() {
		// Stores the number that getRequestCode and registerRequestUser later send.
		phone = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.show("手机号不能空");
			return false;
		} else if (!NumberUtil.isMobileNO(phone)) {
			ToastUtil.show("请输入正确的手机号");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 密码及其他验证
	 */
	private boolean isPasswordOrNull() {
		password = passwordEdit.getText().toString();
		password2 = confirmPasswordEdit.getText().toString();
		code = codeEdit.getText().toString();
		// The checks run in this order and stop at the first failure, so a missing captcha is
		// reported before any empty field.
		if (!flag) {
			ToastUtil.show("请先获取验证码");
			return false;
		} else if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
			ToastUtil.show("手机号不能空");
			return false;
		} else if (TextUtils.isEmpty(code)) {
			ToastUtil.show("验证码不能为空");
			return false;
		} else if (TextUtils.isEmpty(password)) {
			ToastUtil.show("密码不能为空");
			return false;
		} else if (TextUtils.isEmpty(password2)) {
			ToastUtil.show("确认密码不能为空");
			return false;
		} else if (!password.equals(password2)) {
			ToastUtil.show("两次密码输入不一致");
			return false;
		} else if (!hnBox.isChecked()) {
			ToastUtil.show("请确定是否已阅读《海纳医学用户协议》和《海纳医学隐私协议》");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 第三方注册登陆
	 * 
	 * @param url
	 *            请求地址
	 * @param o
	 *            请求参数的bean
	 */
	private void loginThird(String url, Object o) {
		// Builds fresh params here instead of reusing the shared registerParams.
		RequestParams requestParams = new RequestParams();

		requestParams.put("auth", new Gson().toJson(new Auth()));
		requestParams.put("info", new Gson().toJson(o));
		LogUtil.e("loginThird:requestParams->" + requestParams.toString());
		HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					LogUtil.e("loginThird:responseBody->" + new String(responseBody));
					if (new JSONObject(new String(responseBody)).optInt("errCode") == 0) {
						ToastUtil.show("注册成功");
						// fastjson parses the whole response body into UserDataBean, and the token
						// is taken from it.
						UserDataBean data = JSON.parseObject(new String(responseBody), UserDataBean.class);
						AppConfig.getInstance().setUserData(data);
						AppConfig.getInstance().setIsLogin(true);
						AppConfig.getInstance().setToken(data.getToken());
						// An empty UserDataBean is posted to EventBus subscribers, and result code
						// 1 is returned to the caller before finishing.
						EventBus.getDefault().post(new UserDataBean());
						dialog2.dismiss();
						setResult(1);
						finish();
					} else {
						ToastUtil.show(new JSONObject(new String(responseBody)).optString("msg"));
						LogUtil.e("loginThird:err->" + new String(responseBody));
						dialog2.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.show("请求失败");
				dialog2.dismiss();
			}
		});
	}

	@Override
	public void leftOnClickListener(View v) {
		// The actionbar's left button simply closes the screen; the right button does nothing.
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
	protected int setContentView() {
		return R.layout.activity_register;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in initView.
		AppManager.getAppManager().finishActivity(this);
	}
}
