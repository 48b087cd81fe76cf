/*
 * Shows every channel from one server list in a grid and marks the ones the logged-in user has
 * added. initData installs an empty list and adapter, then loadData sends two POSTs, one for all
 * channels and one for the user's own; each success stores its bean and calls refreshList.
 * refreshList does nothing until the all-channel bean is present, so the two responses may arrive
 * in either order. The right action-bar button switches the adapter's edit mode, and the adapter's
 * add/delete callbacks send POSTs that update the isFav mark in place and post a ChannelBean
 * event. EventBus events for login, logout and channel refresh, and the network-restored callback,
 * all reload data.
 */
package com.brameria.hnmedical.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.activity.BigshotSecondListActivity;
import com.brameria.hnmedical.activity.LoginActivity;
import com.brameria.hnmedical.adapter.ChannelAddAdapter;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.RefreshChannel;
import com.brameria.hnmedical.bean.UserDataBean;
import com.brameria.hnmedical.bean.channel.ChannelBean;
import com.brameria.hnmedical.bean.channel.MyChannelBen;
import com.brameria.hnmedical.bean.channel.RequestAddOrDeleteChannelBean;
import com.brameria.hnmedical.bean.channel.RequestMyChannelBean;
import com.brameria.hnmedical.bean.login.Logout;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.NetErrUtil;
import com.brameria.hnmedical.util.NetUtils;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.GridViewForScrollView;
import com.brameria.hnmedical.widget.MyScrollView;
import com.brameria.hnmedical.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 大咖界面
 * 
 */
public class BigshotFragment extends BaseFragment implements Actionbar.ActionbarOnClickListener,
		ChannelAddAdapter.OnEditDataListener, NetErrUtil.OnNetErrListener {

	private Actionbar actionbar;
	private GridViewForScrollView allGridView;
	private MyScrollView scrollView;
	private ChannelAddAdapter allAdapter;
	private List<ChannelBean.ChannellistEntity> allList;
	/**
	 * Passed to the adapter on each right-button tap and then flipped, so taps alternate between
	 * the two button labels.
	 */
	private boolean flag = true;

	private ChannelBean channelBean;
	private MyChannelBen myChannelBen;
	/**
	 * Reused for every request; putting a key again replaces its earlier value. Delete also goes
	 * through addParams.
	 */
	private RequestParams allParams;
	private RequestParams addParams;
	private RequestParams myParams;

	private RequestMyChannelBean requestMyChannelBean;
	private RequestAddOrDeleteChannelBean addOrDeleteChannelBean;
	private Gson gson;
	/**
	 * Shared by all requests, so the first response of the two parallel loads dismisses it for
	 * both.
	 */
	private WaitProgressDialog dialog;
	private NetErrUtil netErrUtil;

	@Override
	protected int setContentView() {
		// Registration happens here, before initView, and is undone in onDestroy.
		EventBus.getDefault().register(this);
		return R.layout.fragment_bigshot;
	}

	@Override
	protected void initView(View view) {
		actionbar = (Actionbar) view.findViewById(R.id.actionbar);
		allGridView = (GridViewForScrollView) view.findViewById(R.id.all_gridView);
		scrollView = (MyScrollView) view.findViewById(R.id.scrollView);
		dialog = new WaitProgressDialog(getActivity(), "加载中...");
		netErrUtil = new NetErrUtil();

		// Offline, the grid stays hidden until onNetConnected shows it and reloads.
		if (!NetUtils.isConnected(getActivity())) {
			scrollView.setVisibility(View.GONE);
		} else {
			scrollView.setVisibility(View.VISIBLE);
		}
		netErrUtil.init(view);
	}

	@Override
	protected void initData() {
		initGridViewData();
		displayXY();
		loadData();
	}

	/**
	 * scrollview顶部显示
	 */

	private void displayXY() {
		allGridView.setFocusable(false);
	}

	/**
	 * 初始化gridView数据
	 */
	private void initGridViewData() {
		allList = new ArrayList<ChannelBean.ChannellistEntity>();
		// The adapter keeps this same list instance, which is why refreshList clears and refills
		// it instead of assigning a new list.
		allAdapter = new ChannelAddAdapter(getActivity(), allList);
		allGridView.setAdapter(allAdapter);
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		allAdapter.setListener(this);
		netErrUtil.setOnNetErrListener(this);
		setGridViewListener();
	}

	/**
	 * 大咖列表的点击事件
	 */
	private void setGridViewListener() {
		// One Intent is reused for every click; putExtra overwrites the previous id and title
		// before each start.
		final Intent intent = new Intent(getActivity(), BigshotSecondListActivity.class);
		allGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent.putExtra("id", allList.get(position).getAliyunId());
				intent.putExtra("title", allList.get(position).getChannelname());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initRequestParams() {
		allParams = new RequestParams();
		addParams = new RequestParams();
		myParams = new RequestParams();
		requestMyChannelBean = new RequestMyChannelBean();
		addOrDeleteChannelBean = new RequestAddOrDeleteChannelBean();
		gson = new Gson();
	}

	private void loadData() {
		// Offline, nothing is requested and the grid keeps its current contents.
		if (!NetUtils.isConnected(getActivity())) {
			return;
		}
		loadAllChannel();
		loadMyChannel();

	}

	/**
	 * 加载所有频道
	 */
	private void loadAllChannel() {
		dialog.show();
		Auth auth = new Auth();
		allParams.put("auth", gson.toJson(auth));

		HttpUtil.post(HttpDomain.IP + "/app/channel/queryDaniu.do", allParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					dialog.dismiss();
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					int code = jsonObject.optInt("errCode");
					if (code == 0) {
						channelBean = JSON.parseObject(new String(responseBody), ChannelBean.class);
						refreshList();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dialog.dismiss();
				ToastUtil.show("请求失败");
			}
		});
	}

	/**
	 * 加载我的频道
	 */
	private void loadMyChannel() {
		dialog.show();
		// Reads the id from AppConfig's user data, so this runs only as far as that user object is
		// present.
		requestMyChannelBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
		myParams.put("info", gson.toJson(requestMyChannelBean));
		Auth auth = new Auth();
		myParams.put("auth", gson.toJson(auth));
		HttpUtil.post(HttpDomain.IP + "/app/mychannel/queryAllMyDaNiuChannel.do", myParams,
				new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					LogUtil.e(new String(responseBody));
					dialog.dismiss();
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					int code = jsonObject.optInt("errCode");
					if (code == 0) {
						myChannelBen = JSON.parseObject(new String(responseBody), MyChannelBen.class);
						refreshList();
					} else if (-100 == code) {
						reLogin(false, 0);
					}
					if (code != 0) {
						showWithoutMyChannels();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.show("请求失败");
				dialog.dismiss();
				showWithoutMyChannels();
			}
		});
	}

	/**
	 * Without the user's channels (their request failed) the full list is still shown, unmarked.
	 */
	private void showWithoutMyChannels() {
		// When an earlier load already succeeded, its marks are kept rather than cleared by a
		// failed reload.
		if (myChannelBen == null) {
			myChannelBen = new MyChannelBen();
			refreshList();
		}
	}

	/**
	 * 刷新当前list
	 */
	private void refreshList() {
		if (channelBean == null) {
			return;
		}
		// The empty MyChannelBen from showWithoutMyChannels passes this check, so every channel is
		// shown with isFav 0.
		if (channelBean.getChannellist() != null && myChannelBen != null) {
			for (ChannelBean.ChannellistEntity channelEntity : channelBean.getChannellist()) {
				// Each mark is reset first so a channel removed since the last load loses its
				// mark. Example: channel ids a, b, c with my list [b] give isFav 0, 1, 0.
				channelEntity.setIsFav(0);
				if (myChannelBen.getMyChannelList() != null && myChannelBen.getMyChannelList().size() > 0) {
					List<MyChannelBen.MyChannelListEntity> myChannelList = myChannelBen.getMyChannelList();
					for (MyChannelBen.MyChannelListEntity myChannelListEntity : myChannelList) {
						if (channelEntity.getChannelid().equals(myChannelListEntity.getChannelid())) {
							channelEntity.setIsFav(1);
						}
					}
				}
			}

			if (!allList.isEmpty()) {
				allList.clear();
			}
			allList.addAll(channelBean.getChannellist());
			allAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void leftOnClickListener(View view) {

	}

	@Override
	public void rightOnClickListener(View view) {

		if (!AppConfig.getInstance().getIsLogin()) {
			// Not logged in: opens the login screen with request code 7 and leaves edit mode
			// unchanged.
			startActivityForResult(new Intent(getActivity(), LoginActivity.class), 7);
			return;
		}

		if (flag) {
			actionbar.setRightTxt(getString(R.string.channel_right_txt_2));
		} else {
			actionbar.setRightTxt(getString(R.string.channel_right_txt_1));
		}
		allAdapter.notifyDataChanged(flag);
		flag = !flag;
	}

	@Subscriber
	private void refresh(RefreshChannel refreshChannel) {
		// Only channel type 3 reloads, and only the user's channels; the full list is not fetched
		// again.
		if (refreshChannel.getChannelType() == 3) {
			loadMyChannel();
			LogUtil.e("BigshotFragment->收到刷新事件");
		}
	}

	@Subscriber
	private void login(UserDataBean userData) {
		// Login and logout both reload both lists so the marks follow the current user.
		loadData();
		LogUtil.e("ChannelFragment->收到事件");
	}

	@Subscriber
	private void logout(Logout logout) {
		loadData();
	}

	/**
	 * 添加频道
	 */
	private void addMyChannel(final int position) {
		dialog.show();
		addOrDeleteChannelBean.setUserid("" + AppConfig.getInstance().getUserData().getUser().getId());
		// The position is captured and used again in the callback, so it assumes allList has not
		// been refilled between the tap and the response.
		addOrDeleteChannelBean.setChannelid(allList.get(position).getChannelid());
		addParams.put("info", gson.toJson(addOrDeleteChannelBean));
		Auth auth = new Auth();
		addParams.put("auth", gson.toJson(auth));

		HttpUtil.post(HttpDomain.IP + "/app/mychannel/addDaNiuChannel.do", addParams,
				new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					dialog.dismiss();
					LogUtil.e(new String(responseBody));
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					int code = jsonObject.optInt("errCode");
					// Code 0 marks the channel locally without reloading; code 1 means it was
					// already added; any other code shows the server's msg text.
					if (code == 0) {
						allList.get(position).setIsFav(1);
						allAdapter.notifyDataSetChanged();
						// An empty ChannelBean is posted purely as a signal to other EventBus
						// subscribers.
						EventBus.getDefault().post(new ChannelBean());
						ToastUtil.show("添加至 我的-我的频道-大咖频道");
					} else if (1 == new JSONObject(new String(responseBody))
							.optInt("errCode")) {
						ToastUtil.show("您已经添加过该频道");
					} else {
						JSONObject jsonObject2 = new JSONObject(new String(responseBody));
						String msg = jsonObject2.optString("msg");
						ToastUtil.show(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				dialog.dismiss();
			}
		});
	}

	/**
	 * 删除频道
	 */
	private void deleteMyChannel(final int position) {
		dialog.show();
		addOrDeleteChannelBean.setUserid("" + AppConfig.getInstance().getUserData().getUser().getId());
		addOrDeleteChannelBean.setChannelid(allList.get(position).getChannelid());
		addParams.put("info", gson.toJson(addOrDeleteChannelBean));

		Auth auth = new Auth();
		addParams.put("auth", gson.toJson(auth));
		HttpUtil.post(HttpDomain.IP + "/app/mychannel/deleteChannel.do", addParams,
				new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					dialog.dismiss();
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					int code = jsonObject.optInt("errCode");
					// On success the mark is cleared locally and other subscribers are notified;
					// -100 calls reLogin, and the server msg is logged for every code.
					if (code == 0) {
						allList.get(position).setIsFav(0);
						allAdapter.notifyDataSetChanged();
						EventBus.getDefault().post(new ChannelBean());
						ToastUtil.show("已从 我的-我的频道-大咖频道 内移除");
					} else if (-100 == code) {
						reLogin(false, 0);
					}
					JSONObject jsonObject2 = new JSONObject(new String(responseBody));
					String msg = jsonObject2.optString("msg");
					LogUtil.e(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				dialog.dismiss();
			}
		});
	}

	@Override
	public void onEditAddDataListener(int position) {
		addMyChannel(position);

	}

	@Override
	public void onEditDeleteDataListener(int position) {
		deleteMyChannel(position);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onNetConnected() {
		scrollView.setVisibility(View.VISIBLE);
		loadData();
	}
}
