/*
 * Signs a user in with a phone number and password, or starts a QQ, Sina Weibo or WeChat login
 * through ShareUtil. A press on the login button first runs isLogin, which checks the form and
 * copies it into username and password. login then sends the number, an MD5 hash of the password,
 * and the device id and name to the login endpoint. On errCode 0, loginSucc stores the user data,
 * the token and the remember choices in AppConfig, posts a UserDataBean on EventBus, sets result
 * 200, starts the chat-server login without waiting for it, and finishes. When started with type
 * 1, the screen opens MainActivity on success and on back press.
 */
package com.brameria.hnmedical.activity;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.MainActivity;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.UserDataBean;
import com.brameria.hnmedical.bean.login.RequestLoginBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.DeviceUtil;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.NetUtils;
import com.brameria.hnmedical.util.NumberUtil;
import com.brameria.hnmedical.util.ShareUtil;
import com.brameria.hnmedical.util.StringUtil;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.ClearEditText;
import com.brameria.hnmedical.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
	private ClearEditText userNameEdit;
	private ClearEditText passwordEdit;

	/**
	 * Auto-login box: when it is checked, a successful login saves the phone number and the plain
	 * password and turns auto-login on.
	 */
	private CheckBox checkBox1;
	/**
	 * Remember box: when it is checked, keepUsername and keepPassword are saved as true along with
	 * the credentials, which lets initLoginData prefill the form next time.
	 */
	private CheckBox checkBox2;

	private TextView autoLoginText;
	private TextView keepPasswordText;

	private Button loginBtn;

	private Actionbar actionbar;

	private TextView getPasswordText;

	private LinearLayout qqLayout;
	private LinearLayout sinaLayout;
	private LinearLayout wxLayout;

	private RequestLoginBean loginBean;

	private RequestParams requestParams;

	private UserDataBean dataBean;

	private CheckBox hnCheckBox;

	private ShareUtil shareUtil;

	/**
	 * Intent extra "type", 0 when absent; only the value 1 makes success and back press start
	 * MainActivity.
	 */
	private int type;

	/**
	 * Filled by isLogin from the edit fields and read later by login and loginSucc, so isLogin
	 * must run before login.
	 */
	private String username;
	private String password;

	private WaitProgressDialog dialog;

	@Override
	protected int setContentView() {
		return R.layout.activity_login;
	}

	@Override
	protected void initView() {
		type = getIntent().getIntExtra("type", 0);
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		userNameEdit = (ClearEditText) findViewById(R.id.user_edit);
		passwordEdit = (ClearEditText) findViewById(R.id.password_edit);
		checkBox1 = (CheckBox) findViewById(R.id.checkbox_1);
		checkBox2 = (CheckBox) findViewById(R.id.checkbox_2);

		loginBtn = (Button) findViewById(R.id.login_btn);

		getPasswordText = (TextView) findViewById(R.id.forget_password);

		qqLayout = (LinearLayout) findViewById(R.id.qq_layout);
		sinaLayout = (LinearLayout) findViewById(R.id.sina_layout);
		wxLayout = (LinearLayout) findViewById(R.id.wx_layout);

		hnCheckBox = (CheckBox) findViewById(R.id.checkbox);
		hnCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				hnCheckBox.setChecked(b);
			}
		});
		findViewById(R.id.hn_xy).setOnClickListener(this);
		findViewById(R.id.hn_ys).setOnClickListener(this);

		shareUtil = new ShareUtil(this);

		dialog = new WaitProgressDialog(this, "登录中...");
	}

	@Override
	protected void initData() {
		initLoginData();

	}

	/**
	 * Both boxes start checked on every visit, so credentials are saved unless the user unchecks
	 * them. The form is prefilled only when keepPassword is true. If the last login had checkBox1
	 * checked and checkBox2 unchecked, the credentials were stored but keepPassword is false, so
	 * the fields stay empty.
	 */
	private void initLoginData() {
		checkBox1.setChecked(true);
		checkBox2.setChecked(true);
		if (AppConfig.getInstance().getKeepPassword()) {
			userNameEdit.setText(AppConfig.getInstance().getUser());
			passwordEdit.setText(AppConfig.getInstance().getPassword());
		} else {
			LogUtil.e("login->false");
		}
	}

	@Override
	protected void setListener() {
		loginBtn.setOnClickListener(this);
		actionbar.setListener(this);
		getPasswordText.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		sinaLayout.setOnClickListener(this);
		wxLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.qq_layout:
			// The three third-party logins return without a message when offline.
			if (!NetUtils.isConnected(this)) {
				return;
			}
			shareUtil.login(QQ.NAME);
			break;
		case R.id.sina_layout:
			if (!NetUtils.isConnected(this)) {
				return;
			}
			shareUtil.login(SinaWeibo.NAME);
			break;
		case R.id.wx_layout:
			if (!NetUtils.isConnected(this)) {
				return;
			}
			shareUtil.login(Wechat.NAME);
			break;
		case R.id.login_btn:
			if (isLogin()) {
				login();
			}
			break;
		case R.id.forget_password:
			startActivity(new Intent(this, GetPasswordActivity.class));
			break;
		case R.id.hn_xy:

			startActivity(new Intent(this, AgreeActivity.class));
			break;
		case R.id.hn_ys:

			startActivity(new Intent(this, WebviewActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * The checks run in order and stop at the first failure, each with its own toast: empty
	 * number, number rejected by NumberUtil.isMobileNO, empty password, then agreement box
	 * unchecked. username and password are overwritten even when a check fails. For example, a
	 * valid number with a blank password and an unchecked box shows only the empty-password toast.
	 */
	private boolean isLogin() {
		username = userNameEdit.getText().toString();
		password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(username)) {
			ToastUtil.show("手机号不能为空");
			return false;
		}
		if (!NumberUtil.isMobileNO(username)) {
			ToastUtil.show("请输入正确的手机号");
			return false;
		}
		if (TextUtils.isEmpty(password)) {
			ToastUtil.show("密码不能为空");
			return false;
		}
		if (hnCheckBox.isChecked()) {
		} else {
			ToastUtil.show("请确定是否已阅读《海纳医学用户协议》和《海纳医学隐私协议》");
			return false;
		}

		return true;
	}

	private static final int RC_PHONE_STATE_PERM = 123;
	private static final String TAG = "LoginActivity";

	private boolean hasPhoneStatePermission() {
		return EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE);
	}

	@AfterPermissionGranted(RC_PHONE_STATE_PERM)
	private void login() {
		// An offline attempt returns before the dialog is shown and gives no message.
		if (!NetUtils.isConnected(this)) {
			return;
		}
		dialog.show();

		final String deviceId = DeviceUtil.getDeviceId(this);
		String deviceName = DeviceUtil.getDeviceName();
		// loginBean and requestParams come from initRequestParams; the info value is put again on
		// each attempt, so a retry replaces the previous number and hash.
		loginBean.setMobile(username);
		// Only the MD5 hash goes to the server; the plain password stays in the field so it can be
		// saved to AppConfig.
		loginBean.setPwd(StringUtil.md5(password));
		loginBean.setDeviceId(deviceId);
		loginBean.setDeviceName(deviceName);
		requestParams.put("info", new Gson().toJson(loginBean));
		HttpUtil.post(HttpDomain.IP + "/app/user/login.do", requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					// optInt returns 0 when errCode is missing, so such a body also takes the
					// success path.
					int messageCode = object.optInt("errCode");
					if (messageCode == 0) {
						dataBean = JSON.parseObject(new String(responseBody), UserDataBean.class);
						if (dataBean != null) {
							loginSucc();
						}
					} else {
						String msg = new JSONObject(new String(responseBody)).optString("msg");
						// Shows the server's msg text through the application context, then hides
						// the progress dialog so the user can try again.
						Toast.makeText(HNApplication.app, msg, Toast.LENGTH_LONG).show();
						dialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.show("请求失败");
				dialog.dismiss();
			}
		});
	}

	/**
	 * Does the same bookkeeping as loginSucc, but only after the chat server accepts the login, so
	 * nothing is stored when that login fails. The work in onSuccess goes through runOnUiThread
	 * because it reads the check boxes, dismisses the dialog and finishes the activity.
	 */
	private void loginHX() {
		// The chat user name is the phone number, and the chat password is a fixed literal.
		EMClient.getInstance().login(username, "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {//回调
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						AppConfig.getInstance().setUserData(dataBean);
						AppConfig.getInstance().setIsLogin(true);

						if (checkBox1.isChecked()) {
							AppConfig.getInstance().setUser(username);
							AppConfig.getInstance().setPassword(password);
							AppConfig.getInstance().setAutoLogin(true);
						} else {
							AppConfig.getInstance().setAutoLogin(false);
						}
						if (checkBox2.isChecked()) {
							AppConfig.getInstance().setKeepUsername(true);
							AppConfig.getInstance().setKeepPassword(true);
							AppConfig.getInstance().setUser(username);
							AppConfig.getInstance().setPassword(password);
						} else {
							AppConfig.getInstance().setKeepUsername(false);
							AppConfig.getInstance().setKeepPassword(false);
						}
						EventBus.getDefault().post(new UserDataBean());
						setResult(200);

						EMClient.getInstance().groupManager().loadAllGroups();
						EMClient.getInstance().chatManager().loadAllConversations();
						dialog.dismiss();
						LogUtil.e("登陆聊天服务器成功");
						ToastUtil.show("登录成功");
						if (type == 1) {
							startActivity(new Intent(LoginActivity.this, MainActivity.class));
						}
						LoginActivity.this.finish();
					}
				});
			}

			@Override
			public void onError(int code, String message) {
				LogUtil.e("登录失败" + code);
				LogUtil.e(message);
				dialog.dismiss();
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * Runs from the HTTP success callback once dataBean is parsed. All state is written before the
	 * chat login starts, so the app counts as logged in even if the chat login fails later; that
	 * callback only logs, and on success it loads groups and conversations.
	 */
	private void loginSucc() {

		AppConfig.getInstance().setUserData(dataBean);
		AppConfig.getInstance().setIsLogin(true);
		if (dataBean != null) {
			AppConfig.getInstance().setToken(dataBean.getToken());
		}

		if (checkBox1.isChecked()) {
			AppConfig.getInstance().setUser(username);
			AppConfig.getInstance().setPassword(password);
			AppConfig.getInstance().setAutoLogin(true);
		} else {
			AppConfig.getInstance().setAutoLogin(false);
		}
		if (checkBox2.isChecked()) {
			AppConfig.getInstance().setKeepUsername(true);
			AppConfig.getInstance().setKeepPassword(true);
			AppConfig.getInstance().setUser(username);
			AppConfig.getInstance().setPassword(password);
		} else {
			AppConfig.getInstance().setKeepUsername(false);
			AppConfig.getInstance().setKeepPassword(false);
		}
		EventBus.getDefault().post(new UserDataBean());
		// An empty UserDataBean goes out on EventBus; the user data itself is held in AppConfig.
		// Result 200 is what onActivityResult also passes on when a child screen reports success.
		setResult(200);

		EMClient.getInstance().login(username, "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {
			@Override
			public void onSuccess() {
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				LogUtil.e("登陆聊天服务器成功");
			}

			@Override
			public void onError(int code, String message) {
				LogUtil.e("登录失败" + code);
				LogUtil.e(message);
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
		// The dialog closes and the screen finishes right away, without waiting for the
		// chat-server callback.
		dialog.dismiss();
		ToastUtil.show("登录成功");
		if (type == 1) {
			startActivity(new Intent(LoginActivity.this, MainActivity.class));
		}
		LoginActivity.this.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// With type 1, a back press also opens MainActivity.
		if (type == 1) {
			startActivity(new Intent(this, MainActivity.class));
		}
		this.finish();

	}

	@Override
	protected void initRequestParams() {
		// The auth part is set once here; login adds the info part on each attempt.
		requestParams = new RequestParams();
		loginBean = new RequestLoginBean();
		requestParams.put("auth", new Gson().toJson(new Auth()));
	}

	@Override
	public void rightOnClickListener(View view) {
		startActivity(new Intent(this, RegisterActivity.class));
	}

	@Override
	public void leftOnClickListener(View view) {
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A child started with request code 0 that returns result 1 closes this screen and passes
		// result 200 on, just as a direct login does.
		if (requestCode == 0 && 1 == resultCode) {
			setResult(200);
			this.finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passing the result to EasyPermissions is what triggers the callbacks below and any
		// @AfterPermissionGranted method for the matching request code.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
		// The settings dialog appears only when a permission is permanently denied; it explains
		// that phone information is needed for account management. Other denials are only logged.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this)
					.setTitle("权限申请")
					.setNegativeButton("暂不设置")
					.setPositiveButton("去设置")
					.setRationale(getString(R.string.app_name) + "需要获取 \"手机相关信息\",用于用户的账号管理,更好为用户提供服务")
					.build()
					.show();
		}
	}

	@Override
	public void onRationaleAccepted(int requestCode) {
		Log.d(TAG, "onRationaleAccepted:" + requestCode);
	}

	@Override
	public void onRationaleDenied(int requestCode) {
		Log.d(TAG, "onRationaleDenied:" + requestCode);
	}
}
