/*
 * Shows another user's profile and one action button whose role depends on whether that user is
 * already a contact. onCreate reads the intent's "id" and "type" extras and builds the request
 * parameters. If "type" is empty, it posts the id straight to the user-center endpoint; otherwise
 * it first resolves the id as a mobile number into a numeric user id. loadData fills the views and
 * starts the contact check: a hit in the cached EaseUser map means chat, the viewer's own profile
 * hides the button, and anything else falls back to the server contact list. The handler settles
 * the button and the loading dialog, and onClick then opens ChatActivity or sends a contact
 * request.
 */
package com.brameria.hnmedical.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.UserDataBean;
import com.brameria.hnmedical.bean.contact.RequestFriendsInfoBean;
import com.brameria.hnmedical.bean.contact.RequestUserMobileBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.EMClientListenerHelper;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsDetailsActivity extends FragmentActivity implements View.OnClickListener {
	private ImageView back;
	private ImageView imageView;
	private TextView nickname;
	private TextView address;
	private TextView type;
	
	private Button button;
	/**
	 * Chooses the onClick branch; it is set in loadData on a cache hit or in the handler after the
	 * server contact list arrives.
	 */
	private boolean isFriends = false;
	private String id;
	
	/**
	 * When non-empty, id holds a mobile number that getUserId_2 must resolve before the profile
	 * can be requested.
	 */
	private String ty;
	
	private RequestParams params;
	private RequestFriendsInfoBean requestBean;
	
	private RequestParams uParams;
	private RequestUserMobileBean userIdBean;
	
	private WaitProgressDialog dialog;
	private UserDataBean infoBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_details);
		AppManager.getAppManager().addActivity(this);
		initView();
		initRequestParams();
		initData();
		setListener();
	}

	protected void initView() {
		back = (ImageView) findViewById(R.id.back);
		imageView = (ImageView) findViewById(R.id.image);
		nickname = (TextView) findViewById(R.id.nickname);
		address = (TextView) findViewById(R.id.address);
		type = (TextView) findViewById(R.id.type);
		button = (Button) findViewById(R.id.btn);
		dialog = new WaitProgressDialog(this, "加载中...");
		
		// Logged-out viewers see only the profile; loadData also stops before any contact check
		// for them.
		if(!AppConfig.getInstance().getIsLogin()){
			button.setVisibility(View.GONE);
		}
		
		id = getIntent().getStringExtra("id");
		ty = getIntent().getStringExtra("type");
	}

	protected void initData() {
		// An empty or null type means id is already the numeric user id that the profile request
		// expects.
		if(TextUtils.isEmpty(ty)){
			requestBean.setId(id);
			params.put("info", new Gson().toJson(requestBean));
			loadData();
		}else{
			getUserId_2();
		}
	}
	
	/**
	 * getAllContactsFromServer is a blocking network call, so it runs on a worker thread and hands
	 * its list to the handler to touch views on the main thread.
	 */
	public void getContacts(){
		if(!AppConfig.getInstance().getIsLogin())return;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					List<String> usernames = EMClient.getInstance().contactManager().getAllContactsFromServer();
					Message message = new Message();
					message.obj = usernames;
					handler.sendMessage(message);
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@SuppressWarnings("deprecation")
	private void getUserId_2() {
		HttpUtil.post(HttpDomain.IP + "/app/groupChat/getUserInfo.do", uParams, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					int value = new JSONObject(new String(arg2)).optInt("errCode");
					if(value == 0){
						// Only the request id is replaced by "user.userid"; the id field keeps the
						// mobile number, which the handler's self-check also compares.
						requestBean.setId(new JSONObject(new String(arg2)).optJSONObject("user").optInt("userid")+"");
						params.put("info", new Gson().toJson(requestBean));
						loadData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		});
	}

	/**
	 * Three message shapes arrive here: obj holds the server contact list from getContacts; obj
	 * null with arg1 1 means a cached friend, so the button reads send-message and stays visible;
	 * arg1 2 means the viewer's own profile, and any other arg1 also hides the button.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			if(msg.obj != null){
				List<String> usernames = (List<String>) msg.obj;

				// id may be a user id or a mobile number depending on the type extra, so both of
				// the viewer's values are compared.
				if(id.equals(""+AppConfig.getInstance().getUserData().getUser().getId()) || id.equals(AppConfig.getInstance().getUserData().getUser().getMobile())){
					button.setVisibility(View.GONE);
				}else{
					// Contacts are keyed by mobile number, so the profile's mobile is looked up
					// rather than id.
					if(usernames.contains(infoBean.getUser().getMobile())){
						isFriends = true;
						button.setText("发消息");
					}else{
						isFriends = false;
						button.setText("加好友");
					}
				}
			}else{
				if(msg.arg1 == 1)button.setText("发消息");
				else if(msg.arg1 == 2)button.setVisibility(View.GONE);
				else button.setVisibility(View.GONE);
			}
			
		}
	};
	
	@SuppressWarnings("deprecation")
	private void loadData() {
		// The dialog shown here is dismissed by the handler, the logged-out return, a non-zero
		// errCode other than -100, or onFailure.
		dialog.show();
		LogUtil.e("id->"+id);
		HttpUtil.post(HttpDomain.IP + "/app/user/userCenter.do", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					int value = new JSONObject(new String(arg2)).optInt("errCode");
					if(value == 0){
						infoBean = JSON.parseObject(new String(arg2), UserDataBean.class);
						if(infoBean != null && infoBean.getUser() != null){
							
							// imgurl is a path appended to the server base address.
							HNApplication.downloadImage(HttpDomain.IP + infoBean.getUser().getImgurl(), imageView);
							nickname.setText(infoBean.getUser().getNickname());
							address.setText(infoBean.getUser().getDistrict()+"");
							type.setText(infoBean.getUser().getJob()+"");


							if(!AppConfig.getInstance().getIsLogin()){
								dialog.dismiss();
								return;
							}

							// One Message is filled with whichever outcome is reached first; each
							// branch returns after sending so it is never sent twice.
							Message message = new Message();
							HashMap<String, EaseUser> hashMap = EMClientListenerHelper.getInstance().getHashMap();
							// A null cache is not an error; the code falls through to the
							// self-check and then the server query.
							if(null != hashMap){
								if(hashMap.containsKey(infoBean.getUser().getMobile())){
									// The viewer's own mobile is excluded here so it reaches the
									// arg1 2 branch below instead of being marked a friend.
									if(!infoBean.getUser().getMobile().equals(AppConfig.getInstance().getUserData().getUser().getMobile())){
										isFriends = true;
										message.arg1 = 1;
										handler.sendMessage(message);
										return;
									}
								}
							}

							if(infoBean.getUser().getMobile().equals(AppConfig.getInstance().getUserData().getUser().getMobile())){
								message.arg1 = 2;
								handler.sendMessage(message);
								return;
							}
							// Reached on a cache miss for someone else's profile; the handler
							// compares the full server list against this profile's mobile.
							getContacts();
						}
					}else{
						// errCode -100 hands control to reLogin with code 1, which also finishes
						// this activity.
						if(-100 == value){
							reLogin(true, 1);
						}else
                        dialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dialog.dismiss();
			}
		});
	}

	protected void setListener() {
		button.setOnClickListener(this);
	}

	protected void initRequestParams() {
		params = new RequestParams();
		requestBean = new RequestFriendsInfoBean();
		// Each set carries a Gson-serialised Auth under "auth"; the profile's "info" is added
		// later once the user id is known.
		params.put("auth", new Gson().toJson(new Auth()));
		
		uParams = new RequestParams();
		userIdBean = new RequestUserMobileBean();
		// Relies on initView having already read id from the intent.
		userIdBean.setMobile(id);
		uParams.put("auth", new Gson().toJson(new Auth()));
		uParams.put("info", new Gson().toJson(userIdBean));
	}

	public void leftBack(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Taps before the profile has loaded are ignored because both branches need the profile's
		// mobile.
		if(infoBean == null || infoBean.getUser() == null)return;
		if(isFriends){
			Intent intent = new Intent(FriendsDetailsActivity.this,ChatActivity.class);
			// Chat is addressed by mobile number, the same key used for contacts.
			intent.putExtra("userId", infoBean.getUser().getMobile());
			intent.putExtra("type", 1);
			startActivity(intent);
		}else{
			try {
				// The activity finishes whether or not the request is accepted; only the success
				// path shows the toast.
				EMClient.getInstance().contactManager().addContact(infoBean.getUser().getMobile(), "想要添加你为好友哦！");
				ToastUtil.show("已发送添加好友通知");
				finish();
			} catch (HyphenateException e) {
				finish();
				e.printStackTrace();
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
		AppManager.getAppManager().finishActivity(this);
	}
	
	/**
	 * re-login
	 * @param finish
	 * @param loginCode
	 */
	public void reLogin(boolean finish,int loginCode){
		// Does nothing for a logged-out user, so the caller's finish flag is then ignored as well.
		if(!AppConfig.getInstance().getIsLogin())return;
		Intent intent = new Intent(this, ReLoginActivity.class);
		intent.putExtra("type", loginCode);
		startActivity(intent);
		if(finish)finish();
	}

}
