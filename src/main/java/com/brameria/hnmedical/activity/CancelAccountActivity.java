/*
 * Shows a single button that asks the server to cancel the signed-in user's account.
 * initRequestParams builds the auth and info parameters once, taking the user id from AppConfig at
 * that moment. The button's click posts them. On an errCode of 0 the app clears its login state,
 * signs out of the chat client and ends the process. Any other errCode shows the server's msg as a
 * toast.
 */
package com.brameria.hnmedical.activity;

import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.basics.RequestAlterBasicsBean;
import com.brameria.hnmedical.bean.login.Logout;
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
import org.simple.eventbus.EventBus;

/**
 * @desc 注销账号界面
 */
public class CancelAccountActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener {


	private Actionbar actionbar;
	private Button btnCancel;
	/*
    请求的参数
     */
	private RequestParams requestParams;
	private RequestAlterBasicsBean basicsBean;

	@Override
	protected void initView() {
		// Registered with AppManager here and removed again in onDestroy.
		AppManager.getAppManager().addActivity(this);
		btnCancel = (Button) findViewById(R.id.cancel_btn);
		actionbar = (Actionbar) findViewById(R.id.actionbar);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancelAccount();
			}
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_cancel_account;
	}

	/*
   初始化参数
    */
	@Override
	protected void initRequestParams() {

		requestParams = new RequestParams();
		basicsBean = new RequestAlterBasicsBean();
		requestParams.put("auth", new Gson().toJson(new Auth()));
		// Reads the id of the stored user, so user data must already be present in AppConfig; the
		// id is sent as a string.
		basicsBean.setId("" + AppConfig.getInstance().getUserData().getUser().getId());
		requestParams.put("info", new Gson().toJson(basicsBean));

	}

	private void cancelAccount() {
		// Returns silently when offline, with no toast, unlike the request failure path.
		if (!NetUtils.isConnected(this)) {
			return;
		}
		HttpUtil.post(HttpDomain.IP + "/app//user/cancel.do", requestParams, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, byte[] bytes) {
						try {
							//原始数据
							Log.i("onSuccess", new String(bytes));
							//转成json对象
							int errCode = new JSONObject(new String(bytes)).optInt("errCode");
							// optInt yields 0 when errCode is absent, so a body without that key
							// is also treated as success.
							if (errCode == 0){
								logout();
								// Terminates the process right after the local logout, so the app
								// does not go back to any screen.
								System.exit(0);
							}else {
								// The body is parsed a second time here to read the server
								// message.
								ToastUtil.show(new JSONObject(new String(bytes)).optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
						//请求失败信息
						ToastUtil.show("请求失败");

					}
				});
	}

    /*
    登出用户
     */
	private void logout() {
		//设置accessToken为空,依以此来判断是否登录
		AppConfig.getInstance().setToken("");
		//设置当前的登录状态为未登录
		AppConfig.getInstance().setIsLogin(false);
		//设置非自动登录
		AppConfig.getInstance().setAutoLogin(false);
		//发送登出消息
		EventBus.getDefault().post(new Logout());
		//退出环信聊天
		EMClient.getInstance().logout(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	@Override
	public void rightOnClickListener(View v) {

	}
}
