/*
 * Builds the home screen: a 16:9 auto-scrolling banner above three grids of channel entries,
 * filled by four POST requests whose JSON replies carry an errCode field. Lists and adapters are
 * set up once. After that, load() shows a wait dialog and sends all four requests. Each reply
 * refills its backing list in place and notifies that list's adapter, and the shared isLoadFinish
 * counter closes the dialog once all four have answered. Pull-to-refresh and a restored connection
 * repeat the requests through load(), while EventBus events for login, logout, followed-channel
 * edits and finished payments repeat them outside the counter. Taps on banner pages and grid items
 * require a logged-in user and otherwise open LoginActivity.
 */
package com.brameria.hnmedical.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.activity.ChannelExampleActivity;
import com.brameria.hnmedical.activity.InformationDetailsActivity;
import com.brameria.hnmedical.activity.LoginActivity;
import com.brameria.hnmedical.adapter.AutoImagePageAdapter;
import com.brameria.hnmedical.adapter.HomeAdapter;
import com.brameria.hnmedical.alivcvideo.activity.AliyunVideoPlayerActivity;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.UserDataBean;
import com.brameria.hnmedical.bean.channel.ChannelBean;
import com.brameria.hnmedical.bean.channel.RequestChannelListBean;
import com.brameria.hnmedical.bean.home.BannerBean;
import com.brameria.hnmedical.bean.home.InformationBean;
import com.brameria.hnmedical.bean.home.PageBean;
import com.brameria.hnmedical.bean.home.RequestLookChannelBean;
import com.brameria.hnmedical.bean.home.RequestTjChannelBean;
import com.brameria.hnmedical.bean.home.TjChannelBean;
import com.brameria.hnmedical.bean.login.Logout;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.DisplayUtil;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.NetErrUtil;
import com.brameria.hnmedical.util.NetUtils;
import com.brameria.hnmedical.util.RefreshTxtUtil;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.video.bean.ChannelListInfo;
import com.brameria.hnmedical.video.bean.VideoInfoBean;
import com.brameria.hnmedical.widget.Banner.AutoScrollViewPager;
import com.brameria.hnmedical.widget.GridViewForScrollView;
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
 * One instance acts as the refresh listener for the scroll view, the click listener for both
 * "more" links, the banner page-click listener and the network-error listener. setListener wires
 * these roles.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, AutoImagePageAdapter.OnPagerClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, NetErrUtil.OnNetErrListener {

	private PullToRefreshScrollView scrollView;

	private GridViewForScrollView gridView1, gridView2, gridView3;

	private AutoScrollViewPager viewPager;

	private RelativeLayout headLayout;

	/**
	 * One parameter set per request. The auth and info entries are put again before every post, so
	 * each call sends the current state of its request bean.
	 */
	private RequestParams bannerParams, tjParams, lookParams, informationParams;

	private RequestLookChannelBean requestLookChannelBean;
	private RequestTjChannelBean requestTjChannelBean;
	private RequestChannelListBean requestChannelListBean;
	private PageBean pageBean;

	/**
	 * Holds the last parsed reply of each grid request. lookChannelBean also supplies the id and
	 * title that the second "more" link opens, and stays null until the followed-channel request
	 * has succeeded once.
	 */
	private TjChannelBean tjChannelBean, lookChannelBean, channelBean;

	/**
	 * Backing lists given to adapter1, adapter2 and adapter3. Replies clear and refill them in
	 * place and never replace them, so the adapters keep the same list objects. The grid click
	 * handlers index into them by tapped position.
	 */
	private List<TjChannelBean.ListEntity> tjChannelList, lookChannelList, informationList;

	private LinearLayout lookLayout;

	private AutoImagePageAdapter pageAdapter;

	private HomeAdapter adapter1, adapter2, adapter3;

	private TextView moreText2, moreText3;

	private LinearLayout dotLayout;

	private WaitProgressDialog dialog;

	private Gson gson;

	private InformationBean informationBean;

	private BannerBean bannerBean;

	private List<BannerBean.ChannellistEntity> pageList;

	/**
	 * Counts the replies to the four requests started by load(). dismiss() closes the dialog when
	 * the count reaches 4 and resets it to 0 for the next round.
	 */
	private int isLoadFinish = 0;// 是否加载完四个数据源

	/**
	 * Optional callback for the third section's "more" link; onClick does nothing when it is
	 * unset.
	 */
	private OnChoiceMoreChannelListener listener;

	private NetErrUtil netErrUtil;

	public void setListener(OnChoiceMoreChannelListener listener) {
		this.listener = listener;
	}

	public interface OnChoiceMoreChannelListener {
		void onChoiceMoreChannelListener();
	}

	@Override
	protected int setContentView() {
		// Registration here is undone in onDestroy, so the @Subscriber methods below get events
		// from layout setup until the fragment is destroyed.
		EventBus.getDefault().register(this);
		return R.layout.fragment_home;
	}

	@Override
	protected void initView(View view) {
		scrollView = (PullToRefreshScrollView) view.findViewById(R.id.scrollView);
		gridView1 = (GridViewForScrollView) view.findViewById(R.id.gridView1);
		gridView2 = (GridViewForScrollView) view.findViewById(R.id.gridView2);
		gridView3 = (GridViewForScrollView) view.findViewById(R.id.gridView3);
		viewPager = (AutoScrollViewPager) view.findViewById(R.id.viewPager);
		// Pages advance every 3000 ms while auto scroll runs. onResume starts it and onPause stops
		// it.
		viewPager.setInterval(3000L);
		headLayout = (RelativeLayout) view.findViewById(R.id.head_layout);
		moreText2 = (TextView) view.findViewById(R.id.more_2);
		moreText3 = (TextView) view.findViewById(R.id.more_3);
		lookLayout = (LinearLayout) view.findViewById(R.id.look_layout);
		dotLayout = (LinearLayout) view.findViewById(R.id.dotLayout);
		dialog = new WaitProgressDialog(getActivity(), "加载中...");
		netErrUtil = new NetErrUtil();
		netErrUtil.init(view);
		// With no connection the content is hidden. onNetConnected shows it again and starts a
		// full load.
		if (!NetUtils.isConnected(getActivity())) {
			scrollView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		// The lists and adapters must exist before load(), because the reply handlers refill them.
		// load() also reads the request objects and Gson created in initRequestParams.
		initScrollViewData();
		displayXY();
		load();
	}

	/**
	 * Starts the four home-page requests together, each counting toward isLoadFinish. With no
	 * connection it returns before showing the dialog, so the counter is never raised and no
	 * dialog is left open; a pull's indicator is closed.
	 */
	private void load() {
		if (!NetUtils.isConnected(getActivity())) {
			scrollView.onRefreshComplete();
			return;
		}
		dialog.show();
		loadBannerData(true);
		loadTjChannelData(true);
		loadLookChannelData(true);
		loadDataInformationVideo(true);
	}

	private void displayXY() {
		// Only the banner takes focus; the three grids inside the scroll view are made
		// non-focusable.
		viewPager.requestFocus();
		gridView1.setFocusable(false);
		gridView2.setFocusable(false);
		gridView3.setFocusable(false);
	}

	private void initScrollViewData() {
		// Only pulling from the top is enabled, so refreshes come through onPullDownToRefresh.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		RefreshTxtUtil.refreshTxtUtil(scrollView);
		initGridViewData();
		intiPageData();
	}

	private void initPageView() {
		int width = DisplayUtil.getWidth(getActivity());
		// Height is derived from screen width by integer division before multiplying. For example,
		// a width of 1080 gives 1080 / 16 = 67, then 67 * 9 = 603; a width of 720 gives 45 * 9 =
		// 405.
		int height = width / 16 * 9;

		ViewGroup.LayoutParams params1 = headLayout.getLayoutParams();
		params1.width = width;
		params1.height = height;
		headLayout.setLayoutParams(params1);

		ViewGroup.LayoutParams params2 = viewPager.getLayoutParams();
		params2.width = width;
		params2.height = height;
		viewPager.setLayoutParams(params2);
		LogUtil.e(viewPager.getLayoutParams().width + "," + viewPager.getLayoutParams().height);
	}

	/**
	 * Starts the banner with an empty list that loadBannerData later refills in place. The same
	 * adapter also serves as the page-change listener and is given dotLayout.
	 */
	private void intiPageData() {
		initPageView();
		pageList = new ArrayList<BannerBean.ChannellistEntity>();
		pageAdapter = new AutoImagePageAdapter(pageList, getActivity(), dotLayout);
		viewPager.setOnPageChangeListener(pageAdapter);
		viewPager.setAdapter(pageAdapter);
		pageAdapter.notifyDataSetChanged(pageList);
	}

	private void initGridViewData() {
		tjChannelList = new ArrayList<>();
		lookChannelList = new ArrayList<>();
		informationList = new ArrayList<>();
		// Each adapter gets the list object it will display, so later refills only need
		// notifyDataSetChanged.
		adapter1 = new HomeAdapter(getActivity(), tjChannelList);
		adapter2 = new HomeAdapter(getActivity(), lookChannelList);
		adapter3 = new HomeAdapter(getActivity(), informationList);
		gridView1.setAdapter(adapter1);
		gridView2.setAdapter(adapter2);
		gridView3.setAdapter(adapter3);
	}

	@Override
	protected void setListener() {
		scrollView.setOnRefreshListener(this);
		moreText2.setOnClickListener(this);
		moreText3.setOnClickListener(this);
		// pageAdapter is created in intiPageData, so initData's setup has to have run before this
		// line.
		pageAdapter.setOnPagerClickListener(this);
		netErrUtil.setOnNetErrListener(this);
		setGridViewListener();
	}

	/**
	 * Banner request. b is true only for calls from load(): then a reply of any kind (success,
	 * unparsable body or failure) advances isLoadFinish. Event-driven calls pass false and leave
	 * the counter alone. The user id is written into requestTjChannelBean, the same bean the
	 * recommended-channel request sends.
	 */
	private void loadBannerData(final boolean b) {
		if (AppConfig.getInstance().getIsLogin()) {
			// A logged-in user is sent as the string form of their numeric id; a logged-out user
			// is sent as an empty string.
			requestTjChannelBean.setUserid("" + AppConfig.getInstance().getUserData().getUser().getId());
		} else {
			requestTjChannelBean.setUserid("");
		}

		bannerParams.put("auth", gson.toJson(new Auth()));
		bannerParams.put("info", gson.toJson(requestTjChannelBean));
		String url = HttpDomain.IP + "/api/carousel/queryAllCarousel.do";
		HttpUtil.post(url, bannerParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// The body is parsed into a JSONObject here and again on the next line. A body
					// that is not JSON throws and is counted in the catch block instead.
					LogUtil.e("轮播->ERR_CODE" + new JSONObject(new String(responseBody)).optInt("errCode"));
					int ERR_CODE = new JSONObject(new String(responseBody)).optInt("errCode");
					switch (ERR_CODE) {
					case 0:// 成功
						bannerBean = JSON.parseObject(new String(responseBody), BannerBean.class);
						if (bannerBean != null) {
							// The same pageList object is cleared and refilled so the adapter's
							// reference stays valid. notifyDataSetChanged then redraws the pages
							// from it.
							if (!pageList.isEmpty())
								pageList.clear();
							pageList.addAll(bannerBean.getChannellist());
							pageAdapter.notifyDataSetChanged(pageList);
						}
						break;
					case -100:// token过期
						// An errCode of -100 is handed to reLogin. The dialog counter is still
						// advanced just below.
						reLogin(false, 0);
						break;
					default:
						break;
					}
					// The counter is advanced only after parsing here, so a success and a parse
					// exception each count exactly once.
					if (b) {
						isLoadFinish++;
						dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (b) {
						isLoadFinish++;
						dismiss();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (b) {
					isLoadFinish++;
					dismiss();
				}
			}
		});
	}

	/**
	 * Recommended-channel request for the first grid. Unlike the banner handler, it advances the
	 * counter before parsing, so an unparsable body has already been counted when the catch block
	 * runs.
	 */
	private void loadTjChannelData(final boolean b) {
		if (AppConfig.getInstance().getIsLogin()) {
			requestTjChannelBean.setUserid("" + AppConfig.getInstance().getUserData().getUser().getId());
		} else {
			requestTjChannelBean.setUserid("");
		}

		LogUtil.d("推荐频道->userid" + requestTjChannelBean.getUserid());

		tjParams.put("auth", gson.toJson(new Auth()));

		tjParams.put("info", gson.toJson(requestTjChannelBean));
		String url = HttpDomain.IP + "/api/channel/queryRecommendChannel.do";
		HttpUtil.post(url, tjParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					if (b) {
						isLoadFinish++;
						dismiss();
					}
					LogUtil.e("推荐频道->" + new String(responseBody));
					int ERR_CODE = new JSONObject(new String(responseBody)).optInt("errCode");
					switch (ERR_CODE) {
					case 0:// 成功
						tjChannelBean = JSON.parseObject(new String(responseBody), TjChannelBean.class);
						if (tjChannelBean != null && tjChannelBean.getList() != null) {
							if (!tjChannelList.isEmpty())
								tjChannelList.clear();
							// At most 12 entries are kept. A reply of 20 shows entries 0 to 11; a
							// reply of 5 shows all five.
							if (tjChannelBean.getList().size() > 12) {
								for (int i = 0; i < 12; i++) {
									tjChannelList.add(tjChannelBean.getList().get(i));
								}
							} else {
								tjChannelList.addAll(tjChannelBean.getList());
							}
							adapter1.notifyDataSetChanged();
						}
						break;
					case -100:// token过期
						reLogin(false, 0);
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (b) {
					isLoadFinish++;
					dismiss();
				}

			}
		});
	}

	/**
	 * Followed-channel request for the second grid. A logged-in user sends type "1" with their id;
	 * a logged-out user sends type "0" with an empty id.
	 */
	private void loadLookChannelData(final boolean b) {
		if (AppConfig.getInstance().getIsLogin()) {
			requestLookChannelBean.setType("1");
			requestLookChannelBean.setUserid("" + AppConfig.getInstance().getUserData().getUser().getId());
		} else {
			requestLookChannelBean.setType("0");
			requestLookChannelBean.setUserid("");
		}

		lookParams.put("auth", gson.toJson(new Auth()));
		lookParams.put("info", gson.toJson(requestLookChannelBean));
		String url = HttpDomain.IP + "/api/mychannel/queryMyChannelFisrtSub.do";
		HttpUtil.post(url, lookParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					if (b) {
						isLoadFinish++;
						dismiss();
					}
					LogUtil.e("关注频道->" + new String(responseBody));
					int ERR_CODE = new JSONObject(new String(responseBody)).optInt("errCode");
					switch (ERR_CODE) {
					case 0:// 成功
						lookChannelBean = JSON.parseObject(new String(responseBody), TjChannelBean.class);
						if (lookChannelBean != null && lookChannelBean.getList() != null) {
							if (!lookChannelList.isEmpty())
								lookChannelList.clear();
							// Same 12-entry cap as the recommended grid.
							if (lookChannelBean.getList().size() > 12) {
								for (int i = 0; i < 12; i++) {
									lookChannelList.add(lookChannelBean.getList().get(i));
								}
							} else {
								lookChannelList.addAll(lookChannelBean.getList());
							}
							adapter2.notifyDataSetChanged();
						}
						break;
					case -100:// token过期
						reLogin(false, 0);
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (b) {
					isLoadFinish++;
					dismiss();
				}
			}
		});
	}

	private void loadInformationData() {
		pageBean.setCurrentPage(1);
		pageBean.setPageSize(6);
		informationParams.put("auth", gson.toJson(new Auth()));
		informationParams.put("info", gson.toJson(pageBean));
		String url = HttpDomain.IP + "/api/news/queryNews.do";
		HttpUtil.post(url, informationParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					LogUtil.e("医学资讯->" + new String(responseBody));
					isLoadFinish++;
					dismiss();
					int ERR_CODE = new JSONObject(new String(responseBody)).optInt("errCode");
					switch (ERR_CODE) {
					case 0:// 成功
						informationBean = JSON.parseObject(new String(responseBody), InformationBean.class);
						if (informationBean != null) {
							if (!informationList.isEmpty())
								informationList.clear();
						}
						break;
					case -100:// token过期
						reLogin(false, 0);
						break;
					default:
						break;
					}
					scrollView.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					isLoadFinish++;
					dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				scrollView.onRefreshComplete();
				isLoadFinish++;
				dismiss();
			}
		});
	}

	/**
	 * Video request for the third grid, asking for one fixed channel id. A logged-out user is sent
	 * as "0" here instead of an empty string. Every reply path calls onRefreshComplete, so this
	 * request is the one that closes a pull-to-refresh indicator.
	 */
	private void loadDataInformationVideo(final boolean b) {

		if (AppConfig.getInstance().getIsLogin()) {
			requestChannelListBean.setUserid("" + AppConfig.getInstance().getUserData().getUser().getId());
		} else {
			requestChannelListBean.setUserid("0");
		}
		requestChannelListBean.setChannelid("622214984");
		// Shares informationParams. Its auth and info entries are overwritten with this request's
		// values on each call.
		informationParams.put("auth", gson.toJson(new Auth()));
		informationParams.put("info", gson.toJson(requestChannelListBean));
		String url = HttpDomain.IP + "/api/channel/queryListByChannel.do";
		HttpUtil.post(url, informationParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					LogUtil.e("医学资讯->" + new String(responseBody));
					// Only the increment depends on b. dismiss() runs either way, but it acts only
					// when the counter has reached 4.
					if (b)
						isLoadFinish++;
					dismiss();
					int ERR_CODE = new JSONObject(new String(responseBody)).optInt("errCode");
					switch (ERR_CODE) {
					case 0:// 成功
						channelBean = JSON.parseObject(new String(responseBody), TjChannelBean.class);
						if (channelBean != null && channelBean.getList() != null ) {
							if (!informationList.isEmpty())
								informationList.clear();
							// Same 12-entry cap as the other grids, applied to the shared
							// informationList.
							if (channelBean.getList().size() > 12) {
								for (int i = 0; i < 12; i++) {
									informationList.add(channelBean.getList().get(i));
								}
							} else {
								informationList.addAll(channelBean.getList());
							}
							adapter3.notifyDataSetChanged();
						}
						break;
					case -100:// token过期
						reLogin(false, 0);
						break;
					default:
						break;
					}
					scrollView.onRefreshComplete();
				} catch (JSONException e) {
					scrollView.onRefreshComplete();
					if (b)
						isLoadFinish++;
					dismiss();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Network failure of this request alone shows a toast; the other three fail
				// silently apart from the counter.
				ToastUtil.show("请求失败");
				scrollView.onRefreshComplete();
				if (b)
					isLoadFinish++;
				dismiss();
			}
		});
	}

	/**
	 * Closes the wait dialog once all four load() replies are in. For example, after the banner,
	 * recommended and followed replies the count is 3 and nothing happens; the video reply makes
	 * it 4, which resets it to 0 and dismisses the dialog.
	 */
	private void dismiss() {
		LogUtil.e("isLoadFinish->" + isLoadFinish);
		if (isLoadFinish == 4) {
			isLoadFinish = 0;
			// The isShowing check avoids dismissing a dialog that is no longer open.
			if (dialog.isShowing())
				dialog.dismiss();
		}
	}

	/**
	 * Returns true for a logged-in user. Otherwise it opens LoginActivity and returns false, so
	 * the caller drops the tap.
	 */
	private boolean isLogin() {
		if (!AppConfig.getInstance().getIsLogin()) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return false;
		}
		return true;
	}

	/**
	 * 注销EventBus
	 */
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * GridView设置监听
	 */
	private void setGridViewListener() {
		// Each grid maps a tap back to the entry at the same position in its own backing list,
		// which matches what the adapter shows.
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
				if (!isLogin())
					return;
				startVideoPlayerActivity(tjChannelList.get(position));
			}
		});
		gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if (!isLogin())
					return;
				startVideoPlayerActivity(lookChannelList.get(position));
			}
		});
		gridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if (!isLogin())
					return;
				startVideoPlayerActivity(informationList.get(position));
			}
		});
	}

	/**
	 * 启动播放器
	 */
	private void startVideoPlayerActivity(final TjChannelBean.ListEntity listEntity) {
		Intent intent = new Intent(getActivity(), AliyunVideoPlayerActivity.class);
		ChannelListInfo mVideoInfo = new ChannelListInfo();
		mVideoInfo.duration = listEntity.getDuration();
		mVideoInfo.addtime = listEntity.getAddtime();
		mVideoInfo.detail = listEntity.getDetail();
		mVideoInfo.channelid = listEntity.getChannelid();
		mVideoInfo.channelname = listEntity.getChannelname();
		mVideoInfo.count = listEntity.getCount() + "";
		mVideoInfo.img = listEntity.getImg();
		mVideoInfo.feetype = "" + listEntity.getFeetype();
		mVideoInfo.nodeid = listEntity.getNodeid();
		mVideoInfo.subids = listEntity.getSubids();
		mVideoInfo.type = listEntity.getType() + "";
		mVideoInfo.price = listEntity.getPrice();
		mVideoInfo.hadbuy = listEntity.getHadbuy();
		intent.putExtra("channelListInfo", mVideoInfo);
		intent.putExtra("name", listEntity.getChannelname());
		// The url extra is sent empty; the player gets the channel through channelListInfo.
		intent.putExtra("url", "");
		startActivity(intent);
	}

	/**
	 * 登录
	 */
	@Subscriber
	private void login(UserDataBean userData) {
		loadBannerData(false);
		loadTjChannelData(false);
		loadLookChannelData(false);
		loadDataInformationVideo(false);
		LogUtil.e("home->收到登录事件");
	}

	/**
	 * 编辑关注频道
	 */
	@Subscriber
	private void editChannel(ChannelBean channel) {
		loadLookChannelData(false);
		LogUtil.e("home->收到编辑了关注频道事件");
	}

	/**
	 * 退出登录
	 */
	@Subscriber
	private void logout(Logout userData) {
		loadBannerData(false);
		loadTjChannelData(false);
		loadLookChannelData(false);
		loadDataInformationVideo(false);
		LogUtil.e("home->收到退出登录事件");
	}

	/**
	 * 支付完成
	 */
	@Subscriber
	private void finishPayEvent(VideoInfoBean videoInfoBean) {
		loadBannerData(false);
		loadTjChannelData(false);
		loadLookChannelData(false);
		loadDataInformationVideo(false);
	}

	/**
	 * Creates the request objects and the Gson instance that every load method dereferences; those
	 * methods depend on this having run first.
	 */
	@Override
	protected void initRequestParams() {
		bannerParams = new RequestParams();
		tjParams = new RequestParams();
		lookParams = new RequestParams();
		informationParams = new RequestParams();
		requestLookChannelBean = new RequestLookChannelBean();
		requestTjChannelBean = new RequestTjChannelBean();
		requestChannelListBean = new RequestChannelListBean();
		pageBean = new PageBean();
		gson = new Gson();
	}

	/**
	 * A pull goes through load(), so it shows the dialog and counts replies like the first load.
	 * With no connection, load() only closes the pull indicator.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		load();
		RefreshTxtUtil.refreshTxtUtil(scrollView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.more_2:
			// lookChannelBean is null until the followed-channel request first succeeds, so a tap
			// before then does nothing.
			if (lookChannelBean == null)
				break;
			Intent intent = new Intent(getActivity(), ChannelExampleActivity.class);
			intent.putExtra("id", lookChannelBean.getChannelId());
			intent.putExtra("title", lookChannelBean.getChannelname());
			startActivity(intent);
			break;
		case R.id.more_3:
			// The third section's "more" action is left to whoever registered through setListener.
			if (listener != null) {
				listener.onChoiceMoreChannelListener();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume so the banner stops cycling while the fragment is paused.
		viewPager.stopAutoScroll();
	}

	@Override
	public void onResume() {
		super.onResume();
		viewPager.startAutoScroll();
	}

	/**
	 * A banner page with an empty channel id opens the news detail using its newsid. A page with a
	 * channel id opens the video player with that id as videoid. The position indexes into
	 * pageList, the list the adapter pages through.
	 */
	@Override
	public void onPagerClickListener(int position) {
		if (!isLogin())
			return;
		Intent intent = new Intent();
		if (TextUtils.isEmpty(pageList.get(position).getChannelid())) {
			intent.setClass(getActivity(), InformationDetailsActivity.class);
			intent.putExtra("id", pageList.get(position).getNewsid());
		} else {
			intent.setClass(getActivity(), AliyunVideoPlayerActivity.class);
			intent.putExtra("type", "type");
			intent.putExtra("videoid", pageList.get(position).getChannelid());
		}
		startActivity(intent);
	}

	/**
	 * Called when the network comes back: the content hidden in initView is shown again and a full
	 * load with the dialog starts.
	 */
	@Override
	public void onNetConnected() {
		scrollView.setVisibility(View.VISIBLE);
		load();
	}
}
