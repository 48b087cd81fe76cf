/*
 * Shows the "my" page: a header with avatar, nickname and membership badge, plus a fixed nine-row
 * menu whose rows open other screens or a share sheet. The fragment registers on the EventBus when
 * its layout is requested and unregisters in onDestroy. Login, logout, avatar, friend-request,
 * system-message, balance and VIP events each redraw the part of the page they affect. The
 * balance, user-center and user-info requests send their results back into the shared row list,
 * which the adapter then redraws. Rows are addressed by fixed index (0 profile, 1 balance, 2
 * messages), so the row order built in myData must match the positions handled in onItemClick.
 */
package com.brameria.hnmedical.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.activity.BasicsDocumentActivity;
import com.brameria.hnmedical.activity.ClassHourQueryAct;
import com.brameria.hnmedical.activity.LoginActivity;
import com.brameria.hnmedical.activity.MessageActivity;
import com.brameria.hnmedical.activity.MyChannelActivity;
import com.brameria.hnmedical.activity.MyCollectionActivity;
import com.brameria.hnmedical.activity.MyMoneyActivity;
import com.brameria.hnmedical.activity.PlayHistoryActivity;
import com.brameria.hnmedical.activity.SettingActivity;
import com.brameria.hnmedical.adapter.MyAdapter;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.FragmentMyModel;
import com.brameria.hnmedical.bean.MyMoneyBean;
import com.brameria.hnmedical.bean.OpenVIPPriceBean;
import com.brameria.hnmedical.bean.RequestParamsUidBean;
import com.brameria.hnmedical.bean.UserDataBean;
import com.brameria.hnmedical.bean.basics.AlterHeadImage;
import com.brameria.hnmedical.bean.contact.InviteFriendsBean;
import com.brameria.hnmedical.bean.contact.RequestUserMobileBean;
import com.brameria.hnmedical.bean.login.Logout;
import com.brameria.hnmedical.bean.message.SystemMessgaeBean;
import com.brameria.hnmedical.db.DBUtil;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.BitmapUtil;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.NumberUtil;
import com.brameria.hnmedical.util.ShareUtil;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.ListViewForScrollView;
import com.brameria.hnmedical.widget.MyScrollView;
import com.brameria.hnmedical.widget.RoundedImageView;
import com.brameria.hnmedical.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zxing.code.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 我的
 */

public class MyFragment extends BaseFragment implements Actionbar.ActionbarOnClickListener,
		AdapterView.OnItemClickListener,View.OnClickListener{

	private Actionbar actionbar;
	private ListViewForScrollView listView;
	private MyScrollView scrollView;
	private MyAdapter adapter;

	/**
	 * Backing rows for the adapter, filled by myData; later code replaces or edits rows by index
	 * and expects all nine to exist.
	 */
	private List<FragmentMyModel> list;
	private ShareUtil shareUtil;

	private RoundedImageView myImage;
	private TextView nameText,imageHint,rankText;// 用户名称
	/**
	 * Reused for every friend-info request; only the mobile is rewritten per call.
	 */
	private RequestUserMobileBean userIdBean;
	private WaitProgressDialog dialog;
	/**
	 * Parameters for the friend-info request, kept and refilled on each call, so the "auth" and
	 * "info" keys are overwritten each time rather than added again.
	 */
	private RequestParams params;
	/**
	 * mParams carries the balance request and uParams the user-center request; each is reused
	 * across calls in the same way as params.
	 */
	private RequestParams mParams,uParams;
	/**
	 * Last balance returned by the server; stays null until a balance request succeeds, and
	 * onItemClick falls back to 0 in that case.
	 */
	private MyMoneyBean moneyBean;
	private Gson gson;
	/**
	 * Holds the current user id for the balance and user-center requests, set just before each
	 * post.
	 */
	private RequestParamsUidBean uidBean;


	// 获取未读消息
	private static final int GET_UN_READ_MSG = 10;

	/**
	 * Registering here ties the subscription to layout creation; the matching unregister is in
	 * onDestroy, so the two must stay paired.
	 */
	@Override
	protected int setContentView() {
		EventBus.getDefault().register(this);
		return R.layout.fragment_my;
	}

	@Override
	protected void initView(View view) {
		actionbar = (Actionbar) view.findViewById(R.id.actionbar);
		listView = (ListViewForScrollView) view.findViewById(R.id.listView);
		scrollView = (MyScrollView) view.findViewById(R.id.scrollView);
		myImage = (RoundedImageView) view.findViewById(R.id.my_roundImage);
		nameText = (TextView) view.findViewById(R.id.my_name);
		imageHint = (TextView) view.findViewById(R.id.msg_image);
		rankText= (TextView) view.findViewById(R.id.rank_text);
		dialog=new WaitProgressDialog(getActivity());
	}

	/**
	 * Redraws the header from AppConfig: when logged in it shows the server avatar, the nickname
	 * ("未填写" if empty) and a badge for member types 1 and 2; when logged out it shows the default
	 * icon and "未登录".
	 */
	private void initMyHeadImage() {
		if (AppConfig.getInstance().getIsLogin()) {
			String name = AppConfig.getInstance().getUserData().getUser().getNickname();
			// 会员：0非会员，1黄金会员，2白金会员
			int membertype=AppConfig.getInstance().getUserData().getUser().getMembertype();

			HNApplication.downloadHeadImage(HttpDomain.IP + AppConfig.getInstance().getUserData().getUser().getImgurl(),myImage);
			nameText.setText((TextUtils.isEmpty(name)) ? "未填写" : name);
			rankText.setVisibility(View.VISIBLE);
			// Type 0 hides the badge; any type other than 0, 1 or 2 leaves it visible with
			// whatever text it had before.
			switch (membertype){
				case 0:
					rankText.setVisibility(View.GONE);
					break;
				// 1=黄金会员
				case 1:
					rankText.setText("黄金会员");
					break;
				// 2=白金会员
				case 2:
					rankText.setText("白金会员");
					break;
			}

		} else {
			myImage.setImageResource(R.mipmap.default_header_icon);
			nameText.setText("未登录");
			rankText.setVisibility(View.GONE);
		}

	}

//	获取vip有效期
	private void setVipEndTimeView(){
		// Builds a replacement for row 0 that shows the VIP expiry when logged in, or an empty
		// content when logged out.
		FragmentMyModel model = new FragmentMyModel();
		String endTime;
		if (AppConfig.getInstance().getIsLogin()) {
			endTime=AppConfig.getInstance().getUserData().getUser().getEndTime();
			model.setType("开通VIP会员");
			// The end time must contain a space; everything before the last space is kept, so "X Y
			// Z" becomes "X Y 到期". An empty end time gives empty content.
			model.setContent(TextUtils.isEmpty(endTime)? "":endTime.substring(0,endTime.lastIndexOf(" "))+" 到期");
		} else {
			model.setType("开通VIP会员");
			model.setContent("");
		}
		// Remove then insert at index 0 swaps the row in place; this needs the list to already
		// hold its rows.
		list.remove(0);
		list.add(0,model);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The order matters: the adapter and list come first, then myData fills the nine rows, and
	 * only then may getUserMoney replace row 1. getUserMoney also needs gson, uidBean and mParams
	 * from initRequestParams.
	 */
	@Override
	protected void initData() {
		initListData();
		shareUtil = new ShareUtil(getActivity());
		myData();
		displayXY();
		initMyHeadImage();
		getUserMoney();
	}

//	 解决焦点问题
	private void displayXY() {
		myImage.requestFocus();
		listView.setFocusable(false);
	}

	/**
	 * The adapter holds this same list instance, so later edits to list only need
	 * notifyDataSetChanged to appear.
	 */
	private void initListData() {
		list = new ArrayList<FragmentMyModel>();
		adapter = new MyAdapter(getActivity(), list);
		listView.setAdapter(adapter);
	}

	/**
	 * 用户登录
	 * @param bean
	 */
	@Subscriber
	private void login(UserDataBean bean) {
		// After login the header, the unread count on row 2 and the balance on row 1 are all
		// refreshed.
		initMyHeadImage();
		displayMsgCount();
		getUserMoney();
	}

	/**
	 * 用户退出
	 * @param logout
	 */
	@Subscriber
	private void logout(Logout logout) {
		// Hides the unread marker, then redraws the header and resets the balance row to empty
		// through the logged-out branch of getUserMoney.
		imageHint.setVisibility(View.INVISIBLE);
		initMyHeadImage();
		getUserMoney();
	}

	/**
	 * 刷新修改头像
	 * @param image
	 */
	@Subscriber
	private void updateHeadImage(AlterHeadImage image) {
		initMyHeadImage();
	}

	/**
	 * 接受到加好友信息
	 * @param bean
	 */
	@Subscriber
	private void addFriendsEvent(InviteFriendsBean bean){
		LogUtil.e("我的:收到加好友消息事件");
		// A friend request only passes on the sender's username, so the nickname is fetched before
		// the request is stored.
		getUserInfo(bean.getUsername(),bean.getReason(),bean.getTime());
	}

	/**
	 * 接受到系统消息
	 * @param bean
	 */
	@Subscriber
	private void systemMsgEvent(SystemMessgaeBean bean){
		LogUtil.e("我的:收到系统消息事件");
		displayMsgCount();
	}

	/**
	 * 刷新用户余额
	 * @param bean
	 */
	@Subscriber
	private void refreshMoneyEvent(MyMoneyBean bean){
		LogUtil.e("我的:更新用户余额");
		getUserMoney();
	}

	/**
	 * 更新用户VIP
	 * @param bean
	 */
	@Subscriber
	private void openVipEvent(OpenVIPPriceBean bean){
		LogUtil.e("我的:更新用户VIP");
		update();
	}

	/**
	 * 更新用户信息
	 */
	private void update(){
		// Posts the current user id to the user center and, when errCode is 0, replaces the stored
		// user data and redraws the header, so a newly opened VIP shows its badge.
		uidBean.setId(""+AppConfig.getInstance().getUserData().getUser().getId());
		uParams.put("auth", gson.toJson(new Auth()));
		uParams.put("info", gson.toJson(uidBean));
		HttpUtil.post(HttpDomain.IP + "/api/user/userCenter.do",uParams,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					LogUtil.e("更新用户信息："+new String(responseBody));
					JSONObject object=new JSONObject(new String(responseBody));
					if (object.optInt("errCode")==0){
						UserDataBean bean= JSON.parseObject(new String(responseBody),UserDataBean.class);
						if (bean!=null){
							AppConfig.getInstance().setUserData(bean);
							initMyHeadImage();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}

	/**
	 * 获取用户余额
	 */
	private void getUserMoney(){
		// Logged out, row 1 is reset to an empty balance with no request. Logged in, the balance
		// is fetched and row 1 is replaced only when errCode is 0 and parsing gives a bean; on
		// failure the row keeps its old content.
		if (!AppConfig.getInstance().getIsLogin()){
			FragmentMyModel model = new FragmentMyModel();
			model.setType("我的余额");
			model.setContent("");
			list.remove(1);
			list.add(1, model);
			adapter.notifyDataSetChanged();
			LogUtil.e("我的:未登录,不显示我的余额");
		}else{
			LogUtil.e("我的:已登录");
			uidBean.setId(""+AppConfig.getInstance().getUserData().getUser().getId());
			mParams.put("auth", gson.toJson(new Auth()));
			mParams.put("info", gson.toJson(uidBean));
			HttpUtil.post(HttpDomain.IP + "/api/user/myBalance.do",mParams,new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
					try {
						LogUtil.e(new String(bytes));
						JSONObject object=new JSONObject(new String(bytes));
						if (object.optInt("errCode")==0){
							moneyBean=JSON.parseObject(new String(bytes),MyMoneyBean.class);
							if (moneyBean!=null){
								FragmentMyModel model = new FragmentMyModel();
								model.setType("我的余额");
								// The balance is formatted by NumberUtil.double2String before it
								// is shown as the row content.
								model.setContent(""+NumberUtil.double2String(moneyBean.getMyBalance().getBalance()));
								list.remove(1);
								list.add(1, model);
								adapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
					LogUtil.e("我的:余额请求失败");
				}
			});

		}
	}

	/**
	 * 获取用户信息
	 * @param username
	 * @param reason
	 * @param time
     */
	private void getUserInfo(final String username, final String reason, final String time) {
		// Looks up the sender by mobile. On errCode 0 it builds a request record with manage set
		// to 0, owned by the current user's mobile, and hands it to isFriManger to decide whether
		// to store it.
		userIdBean.setMobile(username);
		params.put("auth", gson.toJson(new Auth()));
		params.put("info", gson.toJson(userIdBean));
		LogUtil.e("我的:"+params.toString());
		HttpUtil.post(HttpDomain.IP + "/api/groupChat/getUserInfo.do", params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					LogUtil.e("我的:"+new String(bytes));
					JSONObject jsonObject = new JSONObject(new String(bytes));
					if (jsonObject.optInt("errCode")==0){
						InviteFriendsBean bean = new InviteFriendsBean();
						bean.setUserId(AppConfig.getInstance().getUserData().getUser().getMobile());
						bean.setTime(time);
						bean.setUsername(username);
						bean.setReason(reason);
						bean.setManage(0);
						// The nickname is read from the "user" object of the same response body.
						bean.setNickname(new JSONObject(new String(bytes)).optJSONObject("user").optString("nickname"));
						isFriManger(bean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				LogUtil.e("我的:好友信息请求失败");
			}
		});
	}

	/**
	 * 判断处理过的请求中，是否有当前的
	 * @param bean
     */
	private void isFriManger(InviteFriendsBean bean) {
		// Loads the stored type-0 friend requests. A new request is stored when a stored entry
		// with the same username has manage 1, or when no stored entry has that username at all.
		List<?> list = DBUtil.getInstance(getActivity()).query(0);
		int num = 0;
		for (int i = 0; i < list.size(); i++) {
			InviteFriendsBean bean1 = (InviteFriendsBean) list.get(i);
			// num counts entries with a different username, so it equals the list size only when
			// no entry matches; for example, three stored entries with one matching at manage 0
			// give num 2, and nothing is inserted.
			if(bean1.getUsername().equals(bean.getUsername())){
				if(bean1.getManage() == 1 ){
					DBUtil.getInstance(getActivity()).insert(new Gson().toJson(bean),0);
					displayMsgCount();
					return;
				}
			}else{
				num++;
			}
		}
		// An empty list also passes this check (0 equals 0), so a first request is always stored.
		if(num == list.size()){
			DBUtil.getInstance(getActivity()).insert(new Gson().toJson(bean),0);
			displayMsgCount();
		}
	}

	/**
	 * 动态更新未读消息数
	 */
	private void displayMsgCount(){
		// Rewrites row 2's title with the unread count from the database; a count of 3 gives
		// "我的消息(3)", and 0 or less gives the plain title.
		int count = DBUtil.getInstance(getActivity()).getUnRedMsgNum();
		if(count>0){
			list.get(2).setType("我的消息"+"("+count+")");
		}else{
			list.get(2).setType("我的消息");
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Appends nine rows in a fixed order whose indices are the positions used by onItemClick and
	 * by the code that replaces rows 1 and 2.
	 */
	private void myData() {
		FragmentMyModel model = null;
		for (int i = 0; i < 9; i++) {
			switch (i) {
				case 0:
					model = new FragmentMyModel();
					model.setType("基本资料");
					break;
				case 1:
					model = new FragmentMyModel();
					model.setType("我的余额");
					break;
				case 2:
					model = new FragmentMyModel();
					model.setType("我的消息");
					break;
				case 3:
					model = new FragmentMyModel();
					model.setType("我的收藏");
					break;
				case 4:
					model = new FragmentMyModel();
					model.setType("我的频道");
					break;
				case 5:
					model = new FragmentMyModel();
					model.setType("播放历史");
					break;
				case 6:
					model = new FragmentMyModel();
					model.setType("学时查询");
					break;
				case 7:
					model = new FragmentMyModel();
					model.setType("分享");
					break;
				case 8:
					model = new FragmentMyModel();
					model.setType("设置");
					break;

				default:
					break;
			}
			list.add(model);
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Inflates the header layout and points myImage and nameText at its views, replacing the
	 * references set in initView.
	 */
	private View getHeadView() {

		// 创建头部
		LayoutInflater factory = LayoutInflater.from(getActivity());
		View headView = factory.inflate(R.layout.my_head_view, null);
		myImage = (RoundedImageView) headView.findViewById(R.id.my_roundImage);
		nameText = (TextView) headView.findViewById(R.id.my_name);

		return headView;

	}

	/** 创建底部 */
	private View getFooterView() {
		// Inflates the footer layout with no parent and returns it.
		LayoutInflater factory = LayoutInflater.from(getActivity());
		View headFooter = factory.inflate(R.layout.my_footer_view, null);
		return headFooter;

	}

	@Override
	protected void setListener() {
		// The item listener receives positions 0–8 for the rows built in myData.
		actionbar.setListener(this);
		listView.setOnItemClickListener(this);
		myImage.setOnClickListener(this);
	}

	@Override
	protected void initRequestParams() {
		// Each parameter set starts with a fresh "auth" entry; every request method puts it again
		// before posting.
		gson=new Gson();
		userIdBean = new RequestUserMobileBean();

		params = new RequestParams();
		params.put("auth", gson.toJson(new Auth()));

		mParams=new RequestParams();
		uidBean=new RequestParamsUidBean();
		mParams.put("auth", gson.toJson(new Auth()));

		uParams=new RequestParams();
		uParams.put("auth", gson.toJson(new Auth()));
	}

	@Override
	public void rightOnClickListener(View view) {

		// Opening messages needs a login; isLogin opens the login screen when there is none.
		if(!isLogin()){
			return;
		}

		/**消息*/
		Intent intent = new Intent(getActivity(), MessageActivity.class);
		// Started for a result so onActivityResult can refresh the unread count on return.
		startActivityForResult(intent, GET_UN_READ_MSG);
	}

	@Override
	public void leftOnClickListener(View view) {

		if(!isLogin()){
			return;
		}
		/**扫描二维码*/
		Intent intent1 = new Intent(getActivity(), CaptureActivity.class);
		// Request code 0 marks the scanner result handled in onActivityResult.
		startActivityForResult(intent1, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent();
		switch (position) {
			case 0:
				// 基本资料
				if(!isLogin()){
					return;
				}

				intent.setClass(getActivity(), BasicsDocumentActivity.class);
				startActivity(intent);
				break;
			case 1:
				// 我的余额
				if(!isLogin()){
					return;
				}
				// Uses the cached balance, or 0 if no balance request has succeeded yet.
				double money=moneyBean!=null&&moneyBean.getMyBalance()!=null?moneyBean.getMyBalance().getBalance():0;

				intent.setClass(getActivity(), MyMoneyActivity.class);
				intent.putExtra("money",money);
				startActivity(intent);
			break;
			case 2:
				/**我的消息*/
				if(!isLogin()){
					return;
				}
				intent.setClass(getActivity(), MessageActivity.class);
				startActivityForResult(intent, GET_UN_READ_MSG);
				break;
			case 3:
				// 我的收藏
				if(!isLogin()){
					return;
				}
				intent.setClass(getActivity(), MyCollectionActivity.class);
				startActivity(intent);
			break;
			case 4:
//				我的频道
				if(!isLogin()){
					return;
				}
				intent.setClass(getActivity(), MyChannelActivity.class);
				startActivity(intent);
				break;
			case 5:
				// 播放历史
				if(!isLogin()){
					return;
				}
				intent.setClass(getActivity(), PlayHistoryActivity.class);
				startActivity(intent);
			break;
			case 6:
				// 学时查询
				if(!isLogin()){
					return;
				}
				intent.setClass(getActivity(), ClassHourQueryAct.class);
				startActivity(intent);

				break;
			// Sharing and settings need no login; every other row checks isLogin first.
			case 7:
				/**分享*/
				shareUtil.share(getActivity(), "海纳医学", "海纳医学App下载链接", "",
						BitmapUtil.getIconBitmapPNG(),
						"http://zhushou.360.cn/detail/index/soft_id/2651395?recrefer=SE_D_%E6%B5%B7%E7%BA%B3%E5%8C%BB%E5%AD%A6");
				break;
			case 8:
				// 设置
				intent.setClass(getActivity(), SettingActivity.class);
				startActivity(intent);
			break;
			default:
				break;
		}
	}

	/**
	 * Returns whether a user is logged in; when none is, it also opens the login screen, so
	 * callers only need to stop.
	 */
	private boolean isLogin() {
		if(!AppConfig.getInstance().getIsLogin()){
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return false;
		}
		return true;
	}

	@Override
	public void onDestroy() {
		// Unregisters before the base class tears down, ending the subscription opened in
		// setContentView.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()){

			// Tapping the avatar opens the same profile screen as row 0, behind the same login
			// check.
			case R.id.my_roundImage:
				if(!isLogin()){
					return;
				}
				intent.setClass(getActivity(), BasicsDocumentActivity.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/**扫描二维码*/
		if(Activity.RESULT_OK==resultCode&&requestCode==0){
			// A scanner result is parsed as JSON and its "groupid" is used to join a group; text
			// that is not JSON is only logged.
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");
			LogUtil.e("扫描二维码返回结果:"+result);
			try {
				JSONObject object=new JSONObject(result);
				addGroup(object.optString("groupid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**消息*/
		if(resultCode==200&&requestCode==10){
			// 10 matches GET_UN_READ_MSG; the message screen must return result code 200 for the
			// count to refresh.
			displayMsgCount();
			LogUtil.e("刷新消息");
		}
	}

	/**
	 * Shows a waiting dialog, joins the group off the main thread, and closes the dialog on the UI
	 * thread with a success or error toast.
	 */
	private void addGroup(final String groupid){
		dialog.setTextContent("正在处理...");
		dialog.show();
		final Activity activity = getActivity();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMClient.getInstance().groupManager().joinGroup(groupid);
					// The activity is captured before the thread starts, because getActivity()
					// returns null if the fragment detached while the join was running.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							ToastUtil.show("已加入群");
						}
					});
				} catch (HyphenateException e) {
					// A failed join still dismisses the dialog, so the page is not left blocked.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							ToastUtil.show("扫描错误");
						}
					});
					e.printStackTrace();
				}
			}
		}).start();
	}

}
