/*
 * Runs a video detail screen that loads a video's details from the server and asks the auth SDK
 * for a play or trial URL. It checks whether the user may watch (free video, bought, or a member)
 * and plays the URL in one MediaPlayer on a SurfaceView, with a seek bar, swipe volume and
 * brightness, and switching between portrait and full screen. Below the player, a pull-to-refresh
 * list shows an info header and then a flat list of comments, each followed by its replies, with
 * posting of comments, replies, likes and favorites. Control runs surfaceCreated → getVideoInfo →
 * init and initFreeOrNoFreeView → serviceAuth → playUrl → onPrepared, which starts playback and
 * the single seek-bar thread. Playback state is shared between callbacks in flags such as isPlay,
 * isPause, isStop, isPlayCom and isError. A watch record is created when the info loads and
 * updated with the watched position in onDestroy.
 */
package com.brameria.hnmedical.video.activity;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.core.ValreRexCoreSdk;
import cn.valrerex.sdk.core.handler.ValreRexCoreHandler;
import cn.valrerex.sdk.core.service.ValreRexCoreService;
import cn.valrerex.sdk.service.auth.bean.AuthInfo;
import cn.valrerex.sdk.service.auth.bean.Codec;
import cn.valrerex.sdk.service.auth.bean.PlayExtResponse;
import cn.valrerex.sdk.service.auth.handler.ServiceAuthHandler;
import cn.valrerex.sdk.user.auth.Oauth2AccessToken;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.activity.BasicsDocumentActivity;
import com.brameria.hnmedical.activity.LoginActivity;
import com.brameria.hnmedical.activity.OpenVIPActivity;
import com.brameria.hnmedical.activity.PayModeActivity;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.collection.RequestCollVideoOrInformationBean;
import com.brameria.hnmedical.bean.collection.RequestDeleteCollBean;
import com.brameria.hnmedical.bean.order.RequestPlaceOrderBean;
import com.brameria.hnmedical.bean.video.RequestPostPlayRecordBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.DisplayUtil;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.NetUtils;
import com.brameria.hnmedical.util.NumberUtil;
import com.brameria.hnmedical.util.RSA;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.video.adapter.MyCommentaryAdapter;
import com.brameria.hnmedical.video.bean.ChannelListInfo;
import com.brameria.hnmedical.video.bean.CommentaryBean;
import com.brameria.hnmedical.video.bean.MyCommentaryBean;
import com.brameria.hnmedical.video.bean.ReplyBean;
import com.brameria.hnmedical.video.bean.RequestCommentBean;
import com.brameria.hnmedical.video.bean.RequestIsCollVideoBean;
import com.brameria.hnmedical.video.bean.RequestRepBean;
import com.brameria.hnmedical.video.bean.RequestVideoInfoBean;
import com.brameria.hnmedical.video.bean.VideoInfoBean;
import com.brameria.hnmedical.video.bean.VideoRecordBean;
import com.brameria.hnmedical.video.bean.VideoRecordInfoBean;
import com.brameria.hnmedical.video.bean.VideoUpdateBean;
import com.brameria.hnmedical.video.network.AddCommentResponse;
import com.brameria.hnmedical.video.network.AddReplyResponse;
import com.brameria.hnmedical.video.network.BaseResponse;
import com.brameria.hnmedical.video.network.HttpRequestAsyncTask;
import com.brameria.hnmedical.video.network.LikesCountResponse;
import com.brameria.hnmedical.video.network.MyCommentaryResponse;
import com.brameria.hnmedical.video.network.Request;
import com.brameria.hnmedical.video.network.RequestMaker;
import com.brameria.hnmedical.video.util.LogUtil;
import com.brameria.hnmedical.video.util.NetUtil;
import com.brameria.hnmedical.video.widget.xlistview.XListView;
import com.brameria.hnmedical.widget.HNDialog;
import com.brameria.hnmedical.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Formatter;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 播放视频
 */
public class VideoPlayerActivity extends VideoBaseActivity implements TextView.OnEditorActionListener, SurfaceHolder.Callback,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

	private static final int VIS_TYPE_NONE = 0;
	private static final int VIS_TYPE_SPECANALYZER = 1;
	private static final String sdcardPath = Environment.getExternalStorageDirectory().getPath() + "/PE/";
	private static final int OUTLOG_FILE = 1;
	private static final int mBufferingTime = 1000;
	private static final int RETURN_OK = 0;
	private static final int PLAY_FORWARD = 2000;
	private static final int PLAY_REWIND = 2001;
	private static int playModeFlg = 0;
	private static int lastPlayModeFlg = 0;

	private int screenHeight;
	/**
	 * A third of the screen height, set in initView. A change in the root layout's bottom larger
	 * than this is taken as the soft keyboard opening or closing; a 1920 px screen gives 640.
	 */
	private int keyHeight;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mHolder;
	private ImageButton playBtn;
	private ProgressBar progressBar;
	private GestureDetector gestureDetector;
	private Oauth2AccessToken mAccessToken;
	private int mBuffering;

	private boolean isNativePlay;
	private TextView currentTimeText, durationText, curRate;
	private TextView tv_time, tv_channelname, tv_content, tv_count, tv_video_title;
	private File xmlFile = null;
	private static String tag = "VideoPlayerActivity";
	private String videoRenderType = null;
	private boolean isFree = false;
	private LinearLayout ll_linearLayout;
	private RelativeLayout rl_commentary;
	private ImageView large_screen, small_screen;
	private LinearLayout ll_controller;
	private TextView tv_articulation;
	private PopupWindow articulationPop;
	private SeekBar seekBar;
	private MediaPlayer mediaPlayer;
	private String[] audioTarckList;
	private String[] subtitleList;
	private int[] videoBandWidthList;
	private int seekProgress;
	private TextView tv_textview;
	private EditText et_input;
	private boolean bPlayerInit = false;
	/**
	 * Set in onPause and cleared in onResume or surfaceCreated. While it is true, delayed starts
	 * are skipped, onPrepared does not simply start, and a finished seek resets the player.
	 */
	private boolean isPause = false;
	private boolean bPauseOnBack = false;
	private boolean mPlayFinished = false;
	/**
	 * Set true at the end of every onPrepared that follows no error, and cleared by a pause tap,
	 * an error, completion or a reset after a seek. onResume, surfaceCreated and the seek-bar
	 * thread read it to decide whether to run the player.
	 */
	private boolean isPlay = false;
	/**
	 * Marks that the player was stopped or reset, so the next start must prepare the URL again (or
	 * ask auth again) instead of calling start().
	 */
	private boolean isStop = false;
	/**
	 * URL last returned by auth (full or trial) or passed in the intent. It is reused to prepare
	 * the player again without another auth round, and an empty value makes updateRecord report
	 * nothing watched.
	 */
	private String playUrl;
	private HNApplication playerApp;
	private boolean isShowFloatWindow = false;
	private boolean isShowLock = false;
	private boolean isBufferFinish = false;
	private int orientation = 0;
	private static final int HIDE_CONTROL_LAYOUT = -1;
	private static final int HIDE_FLOAT_WINDOW = 1000;
	private static final int CLEAN_STAT_TEXT = 1001;
	private int duration = 0;
	private int currentTime = 0;
	private int videoBandWidthNums = 0;
	private int audioTrackNums = 0;
	private int subtitleNums = 0;
	private boolean lockscreen = false;
	private int flip = 0;
	private ImageView viewLock = null;
	private int lockStatus = 0;
	private boolean hasSubtitle = false;
	private int currentPage = 1;
	private int pageSize = 10;
	private XListView xlistView;
	private MyCommentaryAdapter myCommentaryAdapter;
	// 评论和回复列表
	private List<Object> commentaryOrReplyList;
	/**
	 * Code of the last callbackHandler message (21, 22, 23 or 24). It picks how a confirm on the
	 * mobile-data dialog replays; 0 means none has arrived, which the dialog treats as 21.
	 */
	private int playType;
	/**
	 * True until the first pull refresh. While it is true a comment load shows a progress dialog;
	 * once it is false the load ends with stopRefresh instead.
	 */
	private boolean flag = true;
	/**
	 * List position of the tapped comment or reply, counted with the two header rows. getAddReply
	 * inserts the new reply just after it, and a delete key on an empty input resets it to 0.
	 */
	private int position_reply = 0;
	private boolean isFirstIn = true;
	/**
	 * Set just before opening the order or VIP screen. onResume then reloads the video info once
	 * and clears it.
	 */
	private boolean buy = false;
	private boolean isSuccess = false;
	/**
	 * True after the user declines the mobile-data dialog and false after they confirm it. While
	 * it is true, updateRecord reports 0 seconds watched.
	 */
	private boolean isCancelDialog;
	private ImageView isCollImage;
	// 当前视频的评论列表
	private List<MyCommentaryBean> myCommentaryBeans;
	// 设置一个全局对象用来判断回复或评论
	private Object object;

	/**
	 * Id used for auth requests. surfaceCreated sets it from the intent, either from the passed
	 * ChannelListInfo or from a plain videoid extra.
	 */
	private String videoid = "";

	private RequestVideoInfoBean videoInfoBean;
	private VideoInfoBean videoBean;// 视频详细实体类
	private RequestParams vParams;
	private HNDialog dialogHint, dialogWF;
	private RequestPlaceOrderBean placeOrderBean;
	private RequestParams pParams;
	private ImageView iv_back;
	/**
	 * Id of the watch record returned by doRecord, which updateRecord sends back with the watched
	 * seconds. It stays 0 until a record answer with a record arrives.
	 */
	private int recordId;
	private WaitProgressDialog dialog;
	private TextView no_comment_text, price, buyPlay, noVipText;
	private RelativeLayout freeLayout, noFreeLayout;
	/**
	 * Position in ms saved when the surface is destroyed. onPrepared seeks to it once, only if it
	 * lies strictly inside the video, and then sets it back to 0.
	 */
	private int playIndex = 0;
	private boolean isFullScreen = false;
	private boolean isOnDestroy = false;
	/**
	 * True after playback reaches the end. A play tap then seeks to 0, and updateRecord reports
	 * the full duration.
	 */
	private boolean isPlayCom = false;
	/**
	 * Whether the back button and controller bar are shown. refreshControlLayout flips it, so
	 * callers set it false first to force the controls visible.
	 */
	private boolean isControl = false;
	/**
	 * Set by onError. The next onCompletion or onPrepared clears it and skips its normal work.
	 */
	private boolean isError = false;
	/**
	 * Cleared by the first onPrepared that follows no error. Until then the play button and the
	 * seek bar ignore input.
	 */
	private boolean isFirstLoadVideo = true;
	/**
	 * True while the user drags the seek bar, so each progress change keeps the controls shown.
	 */
	private boolean isSetProgress = false;
	// 评论按钮
	private ImageView comImage;
	private String comment;
	private RequestCommentBean commentBean;
	// 获取视频播放地址
	private ChannelListInfo channelListInfo;
	private String playName;
	// 提交评论
	private RequestParams comParams;
	private RequestParams repParams;
	private RequestRepBean repBean;
	// 收藏视频
	private RequestParams cParams;
	private RequestCollVideoOrInformationBean cBean;
	// 获取收藏
	private RequestParams isParams;
	private RequestIsCollVideoBean isCollVideoBean;
	// 取消收藏
	private RequestParams dParams;
	private RequestDeleteCollBean deleteCollBean;
	//获取点赞的
	private TextView tv_video_zan_count;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_video_player);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Creates the list holders and the adapter before any view exists, since the list setup in
		// initV uses them. The EventBus registration is paired with unregister in onDestroy, and
		// audioManager must be set before any volume swipe.
		commentaryOrReplyList = new LinkedList<Object>();
		myCommentaryBeans = new ArrayList<MyCommentaryBean>();
		myCommentaryAdapter = new MyCommentaryAdapter(this, getScreenWidth());
		EventBus.getDefault().register(this);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

	}

	/**
	 * Asks the SDK for a play URL for vid. On success the full URL is used; on failure the trial
	 * URL is used if a response came, otherwise playUrl keeps its earlier value. A non-empty URL
	 * is then played only if the user may watch, and on mobile data only after the confirm dialog.
	 */
	private void serviceAuth(String vid) {
		LogUtil.log("鉴权id:" + vid);
		// When the SDK instance is missing, init is only started here. HNApplication.sdk is set
		// asynchronously in coreHandler.initCallback, which then asks for the auth again.
		if (HNApplication.sdk == null) {
			ValreRexCoreService.init(this, coreHandler, RSA.RSA_PRIVATE_KEY_PKCS8);
			return;
		}

		HNApplication.sdk.serviceAuth(this, vid, "POMS_PROGRAM_ID", Codec.normal,
				new ServiceAuthHandler() {
					@Override
					public void onResult(String resultCode, String resultDesc,
							AuthInfo authInfo, PlayExtResponse playExtResponse) {

						// Only the SUCCESS result code counts as success; every other code takes
						// the trial path.
						isSuccess = ResultCode.SUCCESS.name().equals(
								resultCode);
						String info = null;
						if (isSuccess) {
							playUrl = playExtResponse.getPlayUrl();
							info = String
									.format("鉴权成功！播放地址为: %s", playUrl);
							LogUtil.log("鉴权成功！播放地址为:" + playUrl);
						} else {
							if (playExtResponse != null) {
								playUrl = playExtResponse.getPlayUrl4Trial();
							}
							info = String
									.format("鉴权失败！试播地址为: %se(" + resultCode
											+ ")", playUrl);
							LogUtil.log("鉴权失败！试播地址为:" + playUrl);
						}
						LogUtil.log("info:" + info);

						if(!TextUtils.isEmpty(playUrl)){
							// Blocks playback of a paid video for a user who is not a member
							// (membertype 0) and has not bought it (hadbuy 0). Only a log is
							// written, so the price layout and VIP prompt from
							// initFreeOrNoFreeView are what the user sees.
							if(!isFree && AppConfig.getInstance().getUserData().getUser().getMembertype() == 0 && channelListInfo.hadbuy == 0){
								com.brameria.hnmedical.util.LogUtil.e("需要付费观看该视频，是否免费："+isFree+",是否购买："+channelListInfo.hadbuy);
							}else{
								// On mobile data the choice goes to dialogWF, whose confirm plays
								// the same stored URL. On WiFi playback starts at once.
								if (!NetUtils.isWifi(VideoPlayerActivity.this)) {
									dialogWF.setDialogDefaultLayout("当前非WIFI网络，播放视频可能会产生移动流量费用");
									dialogWF.show();
								} else {
									playUrl(playUrl);
								}
							}
						}
					}
				});
	}

	@Override
	public void initView() {

		initV();
		screenHeight = DisplayUtil.getHeight(this);
		keyHeight = screenHeight / 3;
	}

	/**
	 * Posts the video id and the user id as an info JSON beside an auth JSON. On errCode 0 it
	 * takes the first element of "list" as the video and copies its fields into a new
	 * ChannelListInfo that replaces channelListInfo. Record, header, price view and auth then run
	 * in that order. An empty list only shows a toast, while other error codes, bad JSON and
	 * network failures do nothing visible.
	 */
	private void getVideoInfo(String videoid) {
		vParams = new RequestParams();
		videoInfoBean = new RequestVideoInfoBean();
		videoInfoBean.setVideoid(videoid);
		videoInfoBean.setUserid("" + AppConfig.getInstance().getUserData().getUser().getId());
		vParams.put("auth", new Gson().toJson(new Auth()));
		vParams.put("info", new Gson().toJson(videoInfoBean));
		HttpUtil.post(HttpDomain.IP + "/app/channel/queryChannelById.do", vParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					com.brameria.hnmedical.util.LogUtil.e(new String(responseBody));
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					int code = jsonObject.optInt("errCode");
					if (code == 0) {
						JSONArray jsonArray = new JSONObject(new String(responseBody)).optJSONArray("list");
						if (jsonArray.length() == 0) {
							ToastUtil.show("该视频暂无数据");
						} else {
							videoBean = JSON.parseObject(jsonArray.opt(0).toString(), VideoInfoBean.class);
							if (videoBean != null) {
								ChannelListInfo info = new ChannelListInfo();
								info.duration = videoBean.getDuration();
								info.addtime = videoBean.getAddtime();
								info.detail = videoBean.getDetail();
								info.channelid = videoBean.getChannelid();
								info.channelname = videoBean.getChannelname();
								info.count = "" + videoBean.getCount();
								info.img = videoBean.getImg();
								// feetype is set to "1" here for every video, whatever the server
								// sent.
								info.feetype = "1";
								info.nodeid = videoBean.getNodeid();
								info.subids = videoBean.getSubids();
								info.type = "" + videoBean.getType();
								info.price = "" + videoBean.getPrice();
								info.hadbuy = videoBean.getHadbuy();

								playName = videoBean.getChannelname();
								// doRecord, init, initFreeOrNoFreeView and the auth gate all read
								// channelListInfo, so it has to be assigned before they run.
								channelListInfo = info;
								LogUtil.log("getVideoInfo->doRecord");
								doRecord();
								init();
								initFreeOrNoFreeView();
								// The auth's answer is checked against isFree and hadbuy, so it is
								// asked for once they are set.
								serviceAuth(videoid);
							}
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

	private void init() {

		// Fills the header texts from channelListInfo, then starts the three requests that fill
		// the rest: comment page currentPage, the like count and the favorite state.
		tv_channelname.setText(channelListInfo.channelname);

		tv_content.setText(channelListInfo.detail);
		//在原有的基础上加上1000
		tv_count.setText("" + (Integer.parseInt(channelListInfo.count) + 1000));
		// duration is in seconds and goes through toTime; "3725" shows as 1h2m5s.
		tv_time.setText(toTime(Integer.valueOf(channelListInfo.duration)));
		tv_video_title.setText(playName);


		getMyCommentaryInfo();
		//获取点赞
		getAllLikes();
		//获取是否已经收藏
		getIsColl();
	}

	private void initFreeOrNoFreeView() {
		// A price that is present and not zero makes the video paid. The video counts as bought
		// when hadbuy is 1 or the user's member type is anything but 0. Otherwise a non-member
		// sees the VIP prompt and no spinner. A missing or zero price shows the free layout and
		// sets isFree, which every play gate reads.
		if (!TextUtils.isEmpty(channelListInfo.price) && Double.parseDouble(channelListInfo.price) != 0) {
			if (channelListInfo.hadbuy == 1 || AppConfig.getInstance().getUserData().getUser().getMembertype() != 0) {
				noVipText.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				buyPlay.setText("已购买");
				buyPlay.setEnabled(false);
			} else {
				if (TextUtils.isEmpty(AppConfig.getInstance().getUserData().getUser().getMembertype() + "") || AppConfig.getInstance().getUserData().getUser().getMembertype() == 0) {
					noVipText.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			}
			noFreeLayout.setVisibility(View.GONE);
			freeLayout.setVisibility(View.VISIBLE);
			price.setText("¥" + NumberUtil.double2String(Double.parseDouble(channelListInfo.price)));
			this.isFree = false;
		} else {
			noFreeLayout.setVisibility(View.VISIBLE);
			freeLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			this.isFree = true;
		}

	}

	public void initV() {
		// Views inside the list header come from the inflated header layout, and the rest come
		// from the activity layout. This must run before any network answer arrives, because those
		// callbacks write into these fields.
		View view = View.inflate(softApplication, R.layout.activity_video_player_header, null);
		freeLayout = (RelativeLayout) view.findViewById(R.id.free_layout);
		buyPlay = (TextView) view.findViewById(R.id.play_btn);
		buyPlay.setOnClickListener(this);
		price = (TextView) view.findViewById(R.id.price_text);
		noFreeLayout = (RelativeLayout) view.findViewById(R.id.no_free_layout);
		noVipText = (TextView) findViewById(R.id.no_vip_text);
		noVipText.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.load_bar);
		no_comment_text = (TextView) view.findViewById(R.id.no_comment);
		mSurfaceView = (SurfaceView) findViewById(R.id.sv_surfaceView);
		mSurfaceView.setOnTouchListener(viewTouchListener);
		mHolder = mSurfaceView.getHolder();
		mHolder.addCallback(this);
		playBtn = (ImageButton) findViewById(R.id.play_pause);
		playBtn.setOnClickListener(clickListener);
		currentTimeText = (TextView) findViewById(R.id.currentTimeText);
		durationText = (TextView) findViewById(R.id.durationText);

		isCollImage = (ImageView) view.findViewById(R.id.coll_image);

		ll_controller = (LinearLayout) findViewById(R.id.ll_controller);
		playerApp = (HNApplication) getApplication();
		ll_linearLayout = (LinearLayout) findViewById(R.id.ll_linearLayout);
		tv_articulation = (TextView) findViewById(R.id.tv_articulation);
		tv_articulation.setOnClickListener(this);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_channelname = (TextView) view.findViewById(R.id.tv_channelname);
		large_screen = (ImageView) findViewById(R.id.large_screen);
		large_screen.setOnClickListener(this);

		small_screen = (ImageView) findViewById(R.id.small_screen);
		small_screen.setOnClickListener(this);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		rl_commentary = (RelativeLayout) findViewById(R.id.rl_commentary);
		setEditLayoutListener();
		// 为Item的收藏按钮设置点击事件
		LinearLayout ll_favorite = (LinearLayout) view.findViewById(R.id.ll_favorite);
		ll_favorite.setOnClickListener(this);
		// 提交评论操作
		findViewById(R.id.tv_send).setOnClickListener(this);
		et_input = (EditText) findViewById(R.id.et_input);
		et_input.setOnEditorActionListener(this);
		tv_textview = (TextView) findViewById(R.id.tv_textview);//显示是回复或评论
		ImageView iv_video_download = (ImageView) findViewById(R.id.iv_video_download);
		iv_video_download.setOnClickListener(this);

		// 为Item的点赞按钮设置点击事件
		LinearLayout ll_video_zan = (LinearLayout) view.findViewById(R.id.ll_video_zan);
		ll_video_zan.setOnClickListener(this);
		tv_video_zan_count = (TextView) view.findViewById(R.id.tv_video_zan_count);
		// 点击事件评论
		comImage = (ImageView) view.findViewById(R.id.image_com);
		comImage.setOnClickListener(this);
		tv_count = (TextView) view.findViewById(R.id.tv_count);
		// The single MediaPlayer for the screen's whole life. playUrl resets and reuses it, and
		// onDestroy releases it.
		mediaPlayer = new MediaPlayer();
		tv_video_title = (TextView) view.findViewById(R.id.tv_video_title);
		seekBar = (SeekBar) findViewById(R.id.playerView_seekBar);
		seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		xlistView = (XListView) findViewById(R.id.xlistview);
		// Adding the info view as a list header makes it scroll with the comments. The click
		// handler treats positions 0 and 1 as non-comment rows.
		xlistView.addHeaderView(view);
		xlistView.setPullLoadEnable(true);
		xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions below 2 are header rows, so position - 2 indexes the adapter's flat
				// list; tapping position 4 picks list item 2. The tap enters reply mode only when
				// the profile is complete and the item does not point back to the current user.
				if (position >= 2) {
					// 点击每个条目获取uid
					List<Object> list_object = myCommentaryAdapter.getCommentaryOrReplyList();
					if (list_object != null) {
						object = list_object.get(position - 2);
						if(object != null && isUserData()){
							String userid = "" + AppConfig.getInstance().getUserData().getUser().getId();
							if (object instanceof CommentaryBean) {
								CommentaryBean commentary = (CommentaryBean) object;
								if(userid.equals(commentary.userid)){
									ToastUtil.show("不能回复自己哦");
									return;
								}
							}
							else if (object instanceof ReplyBean) {
								ReplyBean replyItem = (ReplyBean) object;
								// For a reply item the person being answered is the reply's @
								// user, so the tap is refused when that user is the current one.
								if(userid.equals(replyItem.atusierid)){
									ToastUtil.show("不能回复自己哦");
									return;
								}
							}
							// The label text doubles as the mode flag, because onEditorAction
							// sends a reply only while the label reads exactly this value.
							tv_textview.setText("回复:");
							setEditFocus(et_input);
							tv_textview.setVisibility(View.VISIBLE);
							rl_commentary.setVisibility(View.VISIBLE);
							position_reply = position;
						}

					}
				}
			}
		});

		xlistView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistView.stopRefresh();
				} else {
					// Clearing flag makes the load end with stopRefresh, and resetting the page to
					// 1 makes the answer replace the whole list.
					flag = false;
					currentPage = 1;
					// 刷新指定视频的评论列表和回复列表
					getMyCommentaryInfo();
				}
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistView.stopLoadMore();
				} else {
					// 每次加载更多时页码加1
					currentPage++;
					//刷新指定视频的评论和回复列表信息
					getMoreMyCommentaryInfo();
				}
			}
		});

		// Applies the current orientation once at start, so a landscape start goes straight to
		// full screen.
		configOrientation(getResources().getConfiguration());
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "PE");
		if (dir.exists()) {
			xmlFile = new File(dir + File.separator + "setConfig.xml");
			if (xmlFile.exists()) {
				readXMLConfig(xmlFile, playerApp);
			}
		}
		// Sets the portrait 16:9 height before any video size is known.
		initVideoSize();
		dialogHint = new HNDialog(this);
		dialogWF = new HNDialog(this);
		// Confirm plays the stored URL, or asks auth again when none is stored. playType 0 (no
		// callbackHandler message yet) is treated as 21. Cases 21 and 23 also hide and re-show the
		// surface, while 22 only plays.
		dialogWF.setOnDialogConfirmOrCancelListener(new HNDialog.OnDialogConfirmOrCancelListener() {
			@Override
			public void onDialogConfirmListener() {
				dialogWF.dismiss();
				isCancelDialog = false;
				if (playType == 0) {
					playType = 21;
				}
				switch (playType) {
				case 21:
					if (null != playUrl && !"".equals(playUrl)) {
						playUrl(playUrl);
						mSurfaceView.setVisibility(View.GONE);
						mSurfaceView.setVisibility(View.VISIBLE);
					} else {
						serviceAuth(videoid);
					}
					break;
				case 22:
					if (null != playUrl && !"".equals(playUrl)) {
						playUrl(playUrl);
					} else {
						serviceAuth(videoid);
					}
					break;
				case 23:
					if (null != playUrl && !"".equals(playUrl)) {
						playUrl(playUrl);
						mSurfaceView.setVisibility(View.GONE);
						mSurfaceView.setVisibility(View.VISIBLE);
					} else {
						serviceAuth(videoid);
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onDialogCancelListener() {
				dialogWF.dismiss();
				isCancelDialog = true;
			}
		});
		// The listeners are registered once here; onError's retry, onPrepared's start and the seek
		// handling all rely on them.
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		// initScreenLight reads the brightness before any swipe can change it.
		// refreshControlLayout, called with isControl false, shows the controls and schedules
		// their hiding after 5 s.
		initScreenLight();// 初始化亮度设置
		initSurface();
		refreshControlLayout();
	}

	// 获取当前视频的收藏信息
	private void getIsColl(){
	// Asks the server whether the current user has favorited this video and sets the star icon and
	// isColl from "type" (1 means favorited). The favorite tap decides between add and remove from
	// isColl. This runs only when logged in, so isColl stays false for guests.
	if (AppConfig.getInstance().getIsLogin()) {
		isParams = new RequestParams();
		isCollVideoBean = new RequestIsCollVideoBean();
		isCollVideoBean.setUserid("" + AppConfig.getInstance().getUserData().getUser().getId());
		isCollVideoBean.setVideoid(channelListInfo.channelid);
		isParams.put("auth", new Gson().toJson(new Auth()));
		isParams.put("info", new Gson().toJson(isCollVideoBean));
		HttpUtil.post(HttpDomain.IP + "/app/likes/queryCount.do", isParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				try {
					int code = new JSONObject(new String(responseBody)).optInt("errCode");
					if (code == 0){
						int type = new JSONObject(new String(responseBody)).optInt("type");
						// type 0 未收藏  1 已收藏
						if(type == 1){
							isCollImage.setImageResource(R.mipmap.ic_my_y_fav);
							isColl = true;
						}
						else{
							isCollImage.setImageResource(R.mipmap.my_fav);
							isColl = false;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}

	}

	@Override
	public void dealLogicAfterInitView() {

	}

	/**
	 * 上传观看记录
	 */
	private void doRecord() {
		// Only for logged-in users, this creates a watch record for the video and keeps the
		// returned id in recordId for updateRecord. An answer without a record leaves recordId
		// unchanged.
		if (AppConfig.getInstance().getIsLogin()) {
			RequestParams isParams = new RequestParams();
			VideoRecordBean recordBean = new VideoRecordBean();
			recordBean.setUserid("" + AppConfig.getInstance().getUserData().getUser().getId());
			recordBean.setVideoid(channelListInfo.channelid);
			recordBean.setVideoname(channelListInfo.channelname);
			isParams.put("auth", new Gson().toJson(new Auth()));
			isParams.put("info", new Gson().toJson(recordBean));
			LogUtil.log("请求参数：" + isParams.toString());
			HttpUtil.post(HttpDomain.IP + "/app/viewrecord/record.do", isParams, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					LogUtil.log("返回结果：" + new String(responseBody));
					try {
						int code = new JSONObject(new String(responseBody)).optInt("errCode");
						if (code == 0) {
							VideoRecordInfoBean infoBean = JSON.parseObject(new String(responseBody),
									VideoRecordInfoBean.class);
							if (infoBean != null) {
								if (infoBean.getRecord() != null) {
									recordId = infoBean.getRecord().getId();
									LogUtil.log("插入视频观看记录:" + recordId);
								}
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					String s = responseBody == null ? "" : new String(responseBody);
					LogUtil.log(s);
				}
			});
		}
	}

	@Subscriber
	private void finishPayEvent(VideoInfoBean videoBean) {
		// EventBus delivers any posted VideoInfoBean here. The payload is ignored and the info
		// reloaded, so the new hadbuy is read and auth runs again.
		refresh();
	}

	private void refresh() {
		getVideoInfo(channelListInfo.channelid);
	}

	private void placeOrder() {
		// Shows a wait dialog and posts an order for this video at its listed price. On errCode 0
		// or 1 it opens the payment screen with the video and the returned orderNum. buy is set
		// first so onResume reloads the info on return. Any other code shows the server's msg, a
		// failure shows a toast, and the dialog is dismissed on every path.
		dialog = new WaitProgressDialog(this, "正在生成订单...");
		dialog.show();
		pParams = new RequestParams();
		placeOrderBean = new RequestPlaceOrderBean();
		placeOrderBean.setUserid("" + AppConfig.getInstance().getUserData().getUser().getId());
		placeOrderBean.setChannelid(channelListInfo.channelid);
		placeOrderBean.setPrice(channelListInfo.price);
		pParams.put("auth", new Gson().toJson(new Auth()));
		pParams.put("info", new Gson().toJson(placeOrderBean));
		HttpUtil.post(HttpDomain.IP + "/app/order/add.do", pParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					dialog.dismiss();
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					int resultCode = jsonObject.optInt("errCode");
					if (resultCode == 0 || 1 == resultCode) {
						com.brameria.hnmedical.util.LogUtil.e("下单成功");
						Intent intent = new Intent(VideoPlayerActivity.this, PayModeActivity.class);
						buy = true;
						intent.putExtra("bean", channelListInfo);
						intent.putExtra("orderNo", jsonObject.optString("orderNum"));
						startActivityForResult(intent, 0);
					}else {
						ToastUtil.show(jsonObject.optString("msg"));
					}
				} catch (JSONException e) {
					dialog.dismiss();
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
	 * 提交评论
	 */
	private void postComment() {
		// Sends the current comment for this video through the form-post path. Only success is
		// logged; the list on screen is not changed here.
		comParams = new RequestParams();
		commentBean = new RequestCommentBean();
		comParams.put("auth", new Gson().toJson(new Auth()));
		commentBean.setUserid("" + AppConfig.getInstance().getUserData().getUser().getId());
		commentBean.setNickname(AppConfig.getInstance().getUserData().getUser().getNickname());
		commentBean.setImg(AppConfig.getInstance().getUserData().getUser().getImgurl());
		commentBean.setVideoid(channelListInfo.channelid);
		commentBean.setComment(comment);
		comParams.put("info", new Gson().toJson(commentBean));
		HttpUtil.post(HttpDomain.IP + "/app/comments/addComment.do", comParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					int code = new JSONObject(new String(responseBody)).optInt("errCode");
					if (code == 0) {
						com.brameria.hnmedical.util.LogUtil.e("评论提交成功");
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
	 * 提交回复
	 */
	private void postRep(String rcommentid, String atnickname, String atusierid) {
		// Same form-post path as postComment, but as a reply under comment rcommentid addressed to
		// atnickname and atusierid, with the current user as sender.
		repParams = new RequestParams();
		repBean = new RequestRepBean();
		repParams.put("auth", new Gson().toJson(new Auth()));
		repBean.setReply(comment);
		repBean.setRimg(AppConfig.getInstance().getUserData().getUser().getImgurl());
		repBean.setRnickname(AppConfig.getInstance().getUserData().getUser().getNickname());
		repBean.setRcommentid(rcommentid);
		repBean.setAtnickname(atnickname);
		repBean.setAtuserid(atusierid);
		repBean.setRuserid("" + AppConfig.getInstance().getUserData().getUser().getId());
		repParams.put("info", new Gson().toJson(repBean));
		HttpUtil.post(HttpDomain.IP + "/app/comments/addReply.do", repParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					int code = new JSONObject(new String(responseBody)).optInt("errCode");
					if (code == 0) {
						com.brameria.hnmedical.util.LogUtil.e("回复评论提交成功");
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

	private void postPlayRecord() {
		// Reuses the params and recordBean fields declared below, writing their auth and info
		// entries again on each call.
		if (AppConfig.getInstance().getIsLogin()) {
			recordBean.setUserid("" + AppConfig.getInstance().getUserData().getUser().getId());
			recordBean.setVideoid(channelListInfo.channelid);
			params.put("auth", new Gson().toJson(new Auth()));
			params.put("info", new Gson().toJson(recordBean));
			HttpUtil.post(HttpDomain.IP + "/app/viewrecord/record.do", params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						int code = new JSONObject(new String(responseBody)).optInt("errCode");
						if (code == 0) {
							com.brameria.hnmedical.util.LogUtil.e("记录成功");
						} else {
							com.brameria.hnmedical.util.LogUtil.e(new JSONObject(new String(responseBody)).optString("msg"));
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
	}

	private RequestParams params = new RequestParams();

	private RequestPostPlayRecordBean recordBean = new RequestPostPlayRecordBean();

	/**
	 * 判断基本资料是否填写了
	 */
	private boolean isUserData() {
		// Returns true only when the avatar URL, nickname and job are all non-empty. Otherwise it
		// shows dialogHint, whose confirm opens the profile screen, and returns false at once
		// without waiting for the user's choice.
		String imageUrl = AppConfig.getInstance().getUserData().getUser().getImgurl();
		String nickname = AppConfig.getInstance().getUserData().getUser().getNickname();
		String jop = AppConfig.getInstance().getUserData().getUser().getJob();
		boolean isComplete;
		if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(nickname) || TextUtils.isEmpty(jop)) {
			isComplete = false;
			dialogHint.setDialogDefaultLayout("请您先完善头像/昵称/职业等资料，才能操作圈子哦！");
			dialogHint.show();
			dialogHint.setOnDialogConfirmOrCancelListener(new HNDialog.OnDialogConfirmOrCancelListener() {
				@Override
				public void onDialogConfirmListener() {
					Intent intent = new Intent(VideoPlayerActivity.this, BasicsDocumentActivity.class);
					startActivity(intent);
					dialogHint.dismiss();
				}

				@Override
				public void onDialogCancelListener() {
					dialogHint.dismiss();
				}
			});
		} else {
			isComplete = true;
		}
		return isComplete;
	}

	@Override
	public void onClickEvent(View view) {

		switch (view.getId()) {
		// Back first leaves full screen; only from portrait does it close the screen.
		case R.id.iv_back:
			if (isFullScreen) {
				smallScreen();
				isFullScreen = false;
			} else {
				finish();
			}
			break;
		case R.id.iv_video_download:// 下载视频
			showToast("下载视频");
			break;
		case R.id.tv_articulation:// 显示清晰度选择
			showArticulationPop();
			break;
		case R.id.large_screen:
		// Both buttons share one toggle. isControl is cleared first so the controls show, then the
		// mode flips and the matching button becomes visible.
		case R.id.small_screen:
			isControl = false;
			refreshControlLayout();
			if (isFullScreen) {
				smallScreen();
				large_screen.setVisibility(View.VISIBLE);
				small_screen.setVisibility(View.GONE);
			} else {
				fullScreen();
				large_screen.setVisibility(View.GONE);
				small_screen.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.no_vip_text:// 成为VIP
			Intent inten = new Intent(this, OpenVIPActivity.class);
			// buy makes onResume reload the video info when the VIP screen returns.
			buy = true;
			startActivityForResult(inten, 1);
			break;
		case R.id.ll_favorite://点击收藏按钮
			// isColl comes from the last getIsColl answer, so a tap before it arrives is treated
			// as not favorited.
			if (isColl) {
				cancelColl();
			} else {
				getAddFavorites();
			}
			break;
		case R.id.play_btn:
			placeOrder();

			break;
		case R.id.ll_video_zan:
			getAddLikes();
			break;
		case R.id.image_com: // 用户点击评论按钮
			if (isUserData()) {
				setEditFocus(et_input);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void finish() {
		// Every close returns result code 200 to the caller, whatever happened on this screen.
		setResult(200);
		super.finish();
	}

	public void hintKbTwo() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard can only be hidden through a focused view's window token, so nothing
		// happens when no view has focus.
		if (imm.isActive() && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void setEditFocus(EditText editText) {
		// Makes the input focusable in touch mode and asks for the keyboard. The keyboard opening
		// then shows the comment bar through the layout listener.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.setCursorVisible(true);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 为ll_linearLayout设置addOnLayoutChangeListener监听器，得到是否打开软键盘的状态
	 */
	private void setEditLayoutListener() {
		// Compares the old and new bottom of the root layout. A shrink of more than keyHeight
		// means the keyboard opened, so the comment bar shows; a growth of more than keyHeight
		// hides it. With a 1920 px screen (keyHeight 640), a bottom going from 1920 to 1100
		// shrinks by 820 and shows the bar. Layouts with a zero bottom, such as the first one, are
		// ignored.
		ll_linearLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
					rl_commentary.setVisibility(View.VISIBLE);
				} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
					rl_commentary.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 按发送键提交评论或回复
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the send action is handled and consumed; other actions return false. Blank input
		// shows a toast. Otherwise a reply is sent in reply mode if the chosen item is a comment
		// or reply, and a new comment is sent in any other case. After a send or a blank attempt,
		// input, label and bar are reset and the keyboard hidden, so the next send is a comment
		// unless an item is tapped again.
		boolean b;
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			comment = et_input.getText().toString().trim();
			if (null != comment && !"".equals(comment) && !TextUtils.isEmpty(comment.replace(" ", ""))) {
				// 判断是评论还是回复
				if ("回复:".equals(tv_textview.getText().toString().trim())) {
					String userid = "" + AppConfig.getInstance().getUserData().getUser().getId();
					if (object instanceof CommentaryBean) {
						CommentaryBean commentary = (CommentaryBean) object;
						if(userid.equals(commentary.userid)){
							ToastUtil.show("不能回复自己哦");
							return true;
						}
						// A reply to a comment goes to its author under its own commentid. A reply
						// to a reply goes to that reply's @ user under the same parent comment.
						getAddReply(commentary.nickname, commentary.userid, commentary.commentid);// 回复
					} else if (object instanceof ReplyBean) {
						ReplyBean replyItem = (ReplyBean) object;
						if(userid.equals(replyItem.atusierid)){
							ToastUtil.show("不能回复自己哦");
							return true;
						}
						getAddReply(replyItem.atnickname, replyItem.atusierid, replyItem.rcommentid);// 回复
					}
				} else {
					getAddComment();
				}
			} else {
				showToast("请输入评论的内容");
			}
			et_input.setText("");
			tv_textview.setText("");
			tv_textview.setVisibility(View.GONE);
			rl_commentary.setVisibility(View.GONE);
			hintKbTwo();
			b = true;
		}else {
			b = false;
		}
		return b;
	}

	/**
	 * 将秒转化时分秒
	 */
	private String toTime(int time) {

		// Splits seconds into hours, minutes and seconds and leaves out leading zero units: 3725
		// gives "1h2m5s", 125 gives "2m5s" and 45 gives "45s".
		int hour = (time / (60 * 60));
		int minute = (time % (60 * 60)) / 60;
		int second = (time % (60 * 60)) % 60;
		if (hour > 0) {
			return hour + "h" + minute + "m" + second + "s";
		} else if (minute > 0) {
			return minute + "m" + second + "s";
		} else {
			return second + "s";
		}
	}

	@Override
	protected void onPause() {

		// isPlay is left untouched, so onResume and surfaceCreated know to start playback again.
		isPause = true;
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (isPause) {
			isPause = false;
		}
		LogUtil.log("onResume Surface-->" + mHolder.getSurface().isValid());
		// Resumes only if playback was running and the surface still exists. Otherwise
		// surfaceCreated restarts it when the surface comes back.
		if (isPlay && mHolder.getSurface().isValid()) {
			mediaPlayer.start();
			LogUtil.log("onResume");
		}
		AppManager.getAppManager().addActivity(this);
		JPushInterface.onResume(this);
		// buy is set before opening the order or VIP screen. On return, the video info is reloaded
		// and, once it is in, playback re-authorised so a new purchase takes effect.
		if (buy) {
			getVideoInfo(channelListInfo.channelid);
			buy = false;
		}
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// Runs first because it reads the player's position, which cannot be read after release.
		updateRecord();
		AppManager.getAppManager().finishActivity(this);
		EventBus.getDefault().unregister(this);
		// Set before release so the seek-bar thread leaves its loop.
		isOnDestroy = true;
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			isPlay = false;
		}
		mediaPlayer.release();
		try {
			// Writes back the brightness mode read in initScreenLight; without the system-settings
			// permission the exception is only printed.
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, countLight);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * 输入框为空时按删除键取消回复状态
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Delete pressed on an empty input leaves reply mode: an empty label makes the next send a
		// plain comment. Every key still goes on to normal dispatch.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_DEL) && (event.getAction() == KeyEvent.ACTION_DOWN)
				&& "".equals(et_input.getText().toString().trim())) {
			tv_textview.setText("");
			tv_textview.setVisibility(View.GONE);
			position_reply = 0;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 提交收藏
	 */
	private void getAddFavorites() {
		// Needs a network and a login; without a login it opens the login screen. It posts the
		// video with type "1" plus its title, image, duration and view count. On success getIsColl
		// reads the state again so the icon and isColl match the server.
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {

			if (!softApplication.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				cParams = new RequestParams();
				cBean = new RequestCollVideoOrInformationBean();
				cParams.put("auth", new Gson().toJson(new Auth()));
				cBean.setUserid("" + AppConfig.getInstance().getUserData().getUser().getId());
				cBean.setItemid(channelListInfo.channelid);
				cBean.setTitle(channelListInfo.channelname);
				cBean.setImg(channelListInfo.img);
				cBean.setType("1");
				cBean.setDuration(channelListInfo.duration);
				cBean.setViews(channelListInfo.count);
				cParams.put("info", new Gson().toJson(cBean));
				HttpUtil.post(HttpDomain.IP + "/app/favorites/add.do", cParams, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							int code = new JSONObject(new String(responseBody)).optInt("errCode");
							if (code == 0) {
								ToastUtil.show("操作成功");
								getIsColl();
							} else {
								ToastUtil.show(new JSONObject(new String(responseBody)).optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						ToastUtil.show("请求服务器失败");
					}
				});
			}
		}
	}

	/**
	 * 取消收藏
	 */
	private void cancelColl() {
		// Removes this video from the user's favorites and reads the state again on success. A
		// network failure is silent, and there is no login check here.
		dParams = new RequestParams();
		deleteCollBean = new RequestDeleteCollBean();
		deleteCollBean.setItemid(channelListInfo.channelid);
		deleteCollBean.setUserid("" + AppConfig.getInstance().getUserData().getUser().getId());
		dParams.put("auth", new Gson().toJson(new Auth()));
		dParams.put("info", new Gson().toJson(deleteCollBean));
		HttpUtil.post(HttpDomain.IP + "/app/favorites/deleteFavorite.do", dParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					int code = new JSONObject(new String(responseBody)).optInt("errCode");
					if (code == 0) {
						ToastUtil.show("取消成功");
						getIsColl();
					}else{
						ToastUtil.show(new JSONObject(new String(responseBody)).optString("msg"));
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
	 * 添加评论到服务器
	 */
	private void getAddComment() {
		// Sends the comment through RequestMaker with a progress dialog. On success a comment
		// built from the response goes first in the flat list, the adapter is reset and the list
		// is scrolled to position 2, the first comment row. The empty-text is hidden because the
		// list now holds an item. A non-zero errCode changes nothing on screen.
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {

			if (!softApplication.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				final String videoid = channelListInfo.channelid;
				final String nickname = AppConfig.getInstance().getUserData().getUser().getNickname();
				final String img = AppConfig.getInstance().getUserData().getUser().getImgurl();
				final String userid = "" + AppConfig.getInstance().getUserData().getUser().getId();
				Request request = RequestMaker.getInstance().addComment(videoid, userid, comment, nickname, img);
				showProgressDialog();
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<AddCommentResponse>() {

					@Override
					@TargetApi(Build.VERSION_CODES.LOLLIPOP)
					public void onComplete(AddCommentResponse result, String resultString) {
						dismissProgressDialog();
						if (null != result) {
							if (result.errCode == 0) {
								CommentaryBean commentaryBean = new CommentaryBean();
								commentaryBean.comment = result.addCommentInfo.comment;
								commentaryBean.img = result.addCommentInfo.img;
								commentaryBean.nickname = result.addCommentInfo.nickname;
								commentaryBean.posttime = result.addCommentInfo.posttime;
								commentaryBean.userid = userid;
								commentaryBean.videoid = videoid;
								commentaryOrReplyList.add(0, commentaryBean);
								myCommentaryAdapter.setCommentaryOrReplyList(commentaryOrReplyList);
								xlistView.setAdapter(myCommentaryAdapter);
								myCommentaryAdapter.notifyDataSetInvalidated();
								xlistView.setSelectionFromTop(2, 0);
								showToast(result.msg);
								if (!commentaryOrReplyList.isEmpty()) {
									no_comment_text.setVisibility(View.GONE);
								} else {
									no_comment_text.setVisibility(View.VISIBLE);
								}

							}
						} else {
							showToast("服务器返回数据为空");
						}
					}
				});
			}
		}
	}

	private List<Object> getCommentaryList(List<MyCommentaryBean> myCommentaryBeans) {
		// Flattens comments and replies into the single list the adapter shows. Each comment is
		// copied into a CommentaryBean and followed by its replies, so A with replies a1 and a2
		// followed by B gives [A, a1, a2, B]. Item clicks and getAddReply index into this list.
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < myCommentaryBeans.size(); i++) {
			CommentaryBean commentaryBean = new CommentaryBean();
			commentaryBean.comment = myCommentaryBeans.get(i).comment;
			commentaryBean.commentid = myCommentaryBeans.get(i).commentid;
			commentaryBean.img = myCommentaryBeans.get(i).img;
			commentaryBean.nickname = myCommentaryBeans.get(i).nickname;
			commentaryBean.posttime = myCommentaryBeans.get(i).posttime;
			commentaryBean.userid = myCommentaryBeans.get(i).userid;
			commentaryBean.videoid = myCommentaryBeans.get(i).videoid;
			list.add(commentaryBean);
			for (int j = 0; j < myCommentaryBeans.get(i).replyBeans.size(); j++) {
				list.add(myCommentaryBeans.get(i).replyBeans.get(j));
			}
		}
		return list;
	}

	/**
	 * 根据视频查询评论，返回当前视频的评论
	 */
	private void getMyCommentaryInfo() {
		// Loads page currentPage and replaces the comment list with it, sorted by posttime. Fewer
		// than pageSize comments ends paging, none shows the empty-text, and a full page of 10
		// allows loading more. A null response shows a toast.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			String videoid = channelListInfo.channelid;
			Request request = RequestMaker.getInstance().getMyCommentaryInfo(videoid, String.valueOf(currentPage),
					String.valueOf(pageSize));
			if (flag) {
				showProgressDialog();
			}
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MyCommentaryResponse>() {

				@Override
				public void onComplete(MyCommentaryResponse result, String resultString) {
					if (flag) {
						dismissProgressDialog();
					} else {
						xlistView.stopRefresh();
					}

					if (null != result) {
						if (result.errCode == 0) {
							// A missing list is treated as empty, so the empty-text shows and
							// paging stops.
							if (null == result.myCommentaryBeans) {
								result.myCommentaryBeans = new ArrayList<MyCommentaryBean>();
							}
							if (null != result.myCommentaryBeans) {
								myCommentaryBeans = result.myCommentaryBeans;
								//进行评论时间的大小比较
								myCommentaryCompare();
								commentaryOrReplyList = getCommentaryList(myCommentaryBeans);
								myCommentaryAdapter.setCommentaryOrReplyList(commentaryOrReplyList);
								xlistView.setAdapter(myCommentaryAdapter);
								myCommentaryAdapter.notifyDataSetChanged();

								if (myCommentaryBeans.size() < pageSize && !myCommentaryBeans.isEmpty()) {
									no_comment_text.setVisibility(View.GONE);
									xlistView.setPullLoadEnable(false);
								} else if (myCommentaryBeans.isEmpty()) {
									xlistView.setPullLoadEnable(false);
									no_comment_text.setVisibility(View.VISIBLE);
								} else {
									no_comment_text.setVisibility(View.GONE);
									xlistView.setPullLoadEnable(true);
								}
							}

						}
					} else {
						showToast("服务器返回数据为空");
					}

				}

			});
		}
	}

	/**
	 * 每次获取更多数据后将数据刷新
	 */
	private void getMoreMyCommentaryInfo() {
		// Loads page currentPage, appends it, re-sorts the whole list and rebuilds the flat list.
		// A page shorter than pageSize, or a null list, ends paging. A null response takes the
		// page number back so the next pull asks for the same page again.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			String videoid = channelListInfo.channelid;
			Request request = RequestMaker.getInstance().getMyCommentaryInfo(videoid, String.valueOf(currentPage),
					String.valueOf(pageSize));
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MyCommentaryResponse>() {

				@Override
				public void onComplete(MyCommentaryResponse result, String resultString) {
					xlistView.stopLoadMore();
					if (null != result) {
						if (result.errCode == 0) {
							if (null != result.myCommentaryBeans) {
								myCommentaryBeans.addAll(result.myCommentaryBeans);
								// 评论时间比较
								myCommentaryCompare();
								commentaryOrReplyList = getCommentaryList(myCommentaryBeans);
								myCommentaryAdapter.setCommentaryOrReplyList(commentaryOrReplyList);
								myCommentaryAdapter.notifyDataSetChanged();
								if (result.myCommentaryBeans.size() < pageSize) {
									xlistView.setPullLoadEnable(false);
								} else {
									xlistView.setPullLoadEnable(true);
								}
							} else {
								xlistView.setPullLoadEnable(false);
							}
						}
					} else {
						currentPage--;
						showToast("服务器返回数据为空");
					}

				}
			});
		}
	}

	/**
	 * 点击评论下面的回复框回复
	 */
	private void getAddReply(final String atnickname, final String atuserid, String rcommentid) {
		// On success the new reply goes in at position_reply - 1. The tapped row's list index is
		// position_reply - 2, so the reply lands directly after it: tapping position 5 (index 3)
		// inserts at index 4. The list then scrolls to the tapped row.
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {
			if (!softApplication.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				final String channelid = channelListInfo.channelid;
				String rnicakname = AppConfig.getInstance().getUserData().getUser().getNickname();
				final String reply = comment;
				final String rimg = AppConfig.getInstance().getUserData().getUser().getImgurl();
				final String ruserid = "" + AppConfig.getInstance().getUserData().getUser().getId();
				Request request = RequestMaker.getInstance().addReply(atnickname, atuserid, rcommentid, ruserid, reply,
						rnicakname, rimg);
				showProgressDialog();
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<AddReplyResponse>() {

					@Override
					@TargetApi(Build.VERSION_CODES.LOLLIPOP)
					public void onComplete(AddReplyResponse result, String resultString) {
						dismissProgressDialog();
						if (null != result) {
							if (result.errCode == 0) {
								ReplyBean replyBean = new ReplyBean();
								replyBean.reply = result.addReplyInfo.reply;
								replyBean.rimg = result.addReplyInfo.rimg;
								replyBean.rnickname = result.addReplyInfo.rnickname;
								replyBean.rposttime = result.addReplyInfo.rposttime;
								replyBean.atnickname = atnickname;
								replyBean.atusierid = atuserid;
								replyBean.ruserid = ruserid;
								commentaryOrReplyList.add(position_reply - 1, replyBean);
								myCommentaryAdapter.setCommentaryOrReplyList(commentaryOrReplyList);
								xlistView.setAdapter(myCommentaryAdapter);
								myCommentaryAdapter.notifyDataSetInvalidated();
								xlistView.setSelectionFromTop(position_reply, 0);
								showToast(result.msg);
							}
						} else {
							showToast("服务器返回数据为空");
						}
					}
				});
			}
		}
	}
	/**
	 * 评论发布时间进行降序排列
	 */
	public void myCommentaryCompare() {
		// Sorts myCommentaryBeans in place; callers must rebuild the flat list afterwards for the
		// order to show.
		Collections.sort(myCommentaryBeans, new sortClass());
	}

	/**
	 * Compares posttime strings in reverse order, so the greater string comes first.
	 */
	class sortClass implements Comparator<MyCommentaryBean> {
		@Override
		public int compare(MyCommentaryBean object1, MyCommentaryBean object2) {
			int flag = object2.posttime.compareTo(object1.posttime);
			return flag;
		}
	}

	/**
	 * 添加点赞
	 */
	private void getAddLikes() {
		// After a successful like it reloads the count with getAllLikes; the server's msg is shown
		// whether or not the like succeeded.
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {

			if (!softApplication.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				String videoid = channelListInfo.channelid;
				String userid = "" + AppConfig.getInstance().getUserData().getUser().getId();
				Request request = RequestMaker.getInstance().addLikes(userid, videoid);
				showProgressDialog();
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<BaseResponse>() {

					@Override
					public void onComplete(BaseResponse result, String resultString) {
						dismissProgressDialog();
						if (null != result) {
							if (result.errCode == 0) {
								showToast(result.msg);
								getAllLikes();
							} else {
								showToast(result.msg);
							}
						} else {
							showToast("服务器返回数据为空");
						}
					}
				});
			}
		}
	}

	/**
	 * 获取点赞的条数
	 */
	private void getAllLikes() {
		// Shows the server's like count; an error code leaves the old text in place.
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {
			String videoid = channelListInfo.channelid;
			Request request = RequestMaker.getInstance().getAllLikes(videoid);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<LikesCountResponse>() {

				@Override
				public void onComplete(LikesCountResponse result, String resultString) {
					if (null != result) {
						if (result.errCode == 0) {
							tv_video_zan_count.setText("" + result.count);
						}
					} else {
						showToast("服务器返回数据为空");
					}
				}
			});
		}
	}

	private void showArticulationPop() {
		// Builds a new 40×75 dp popup on each call, anchored to the quality label and shifted 100
		// dp up. Its transparent background lets outside touches close it. The option matching the
		// label's current text is coloured blue, and each option's listener closes the popup.
		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.articulation_pop, null);
		articulationPop = new PopupWindow(view, DisplayUtil.dip2px(this, 40), DisplayUtil.dip2px(this, 75));
		ColorDrawable dw = new ColorDrawable(0);
		articulationPop.setBackgroundDrawable(dw);
		articulationPop.setOutsideTouchable(true);
		articulationPop.setFocusable(true);
		articulationPop.showAsDropDown(tv_articulation, 0, -DisplayUtil.dip2px(this, 100));
		articulationPop.update();
		TextView tv_chaoqing = (TextView) view.findViewById(R.id.tv_chaoqing);
		tv_chaoqing.setOnClickListener(articulationPopListener);
		TextView tv_gaoqing = (TextView) view.findViewById(R.id.tv_gaoqing);
		tv_gaoqing.setOnClickListener(articulationPopListener);
		TextView tv_biaoqing = (TextView) view.findViewById(R.id.tv_biaoqing);
		tv_biaoqing.setOnClickListener(articulationPopListener);
		String text = (String) tv_articulation.getText();
		if (text.equals("标清")) {
			tv_biaoqing.setTextColor(Color.BLUE);
		} else if (text.equals("高清")) {
			tv_gaoqing.setTextColor(Color.BLUE);
		} else if (text.equals("超清")) {
			tv_chaoqing.setTextColor(Color.BLUE);
		}
	}

	private View.OnClickListener articulationPopListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (articulationPop != null && articulationPop.isShowing()) {
				articulationPop.dismiss();
			}
		}
	};

	private void onPrepared() {
	}

	/**
	 * Shows the controller bar and the back button if they are hidden. It queues a
	 * HIDE_FLOAT_WINDOW message on handler1 after showTime ms, replacing any queued one.
	 */
	private void showFloatWindow(int showTime) {
		try {
			if (!isShowFloatWindow) {
				ll_controller.setVisibility(View.VISIBLE);
				iv_back.setVisibility(View.VISIBLE);

				handler1.removeMessages(HIDE_FLOAT_WINDOW);
				handler1.sendEmptyMessageDelayed(HIDE_FLOAT_WINDOW, showTime);
				isShowFloatWindow = true;

			}
		} catch (Exception e) {

		}

	}

	private boolean isAppOnForeground() {
		// True when a running process with this package name has foreground importance. It is
		// false when the process list is null.
		boolean isForegrounded = false;
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return isForegrounded;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isForegrounded = true;
				break;
			}
		}
		return isForegrounded;
	}

	private void hideFloatWindow() {
		// Hides the bar and the back button and closes the quality popup, but only while
		// lockStatus is 0.
		try {
			if (isShowFloatWindow) {
				if (lockStatus == 0) {
					ll_controller.setVisibility(View.GONE);
					iv_back.setVisibility(View.GONE);
					isShowFloatWindow = false;
					if (articulationPop != null && articulationPop.isShowing())
						articulationPop.dismiss();
				}
			}
		} catch (IllegalArgumentException e) {

		}
	}

	private void setHolderFormat() {
		if (playerApp.getVideoDecoderType() == 0 && videoRenderType == "SKIA") {
			mHolder.setFormat(PixelFormat.RGBA_8888);
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		} else {
			mHolder.setFormat(PixelFormat.RGBA_8888);
		}
	}

	public void readXMLConfig(File xmlFile, HNApplication playerApp) {
		if (xmlFile == null || playerApp == null) {
			return;
		}
		try {
			FileInputStream fileInputStream = new FileInputStream(xmlFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		return;
	}

	public void saveConfigSetting(File xmlFile, HNApplication playerApp) {
		if (xmlFile == null || playerApp == null) {
			return;
		}
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(xmlFile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		}

		return;
	}

	private static StringBuilder mFormatBuilder = new StringBuilder();
	private static Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

	/**
	 * Formats ms as mm:ss, or as hh:mm:ss from one hour up: 125000 gives "02:05" and 3725000 gives
	 * "01:02:05". The shared builder is cleared first because the Formatter appends to it.
	 */
	private String parseSec(int mSecond) {
		int totalSeconds = mSecond / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		mFormatBuilder.setLength(0);
		if (hours > 0) {
			return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			return mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	/**
	 * 更新观看记录
	 */
	private void updateRecord() {
		// Without the video's info (opened offline, or its info never came) there is no record.
		if (AppConfig.getInstance().getIsLogin() && channelListInfo != null) {
			// Skips the update under the same paid gate used for playback. Otherwise it sends
			// recordId with the watched seconds. An exception while reading the player's position
			// ends the method without a request.
			if(!isFree && AppConfig.getInstance().getUserData().getUser().getMembertype() == 0 && channelListInfo.hadbuy == 0){
				com.brameria.hnmedical.util.LogUtil.e("需要付费观看该视频，是否免费："+isFree+",是否购买："+channelListInfo.hadbuy);
			}else{
				RequestParams Params = new RequestParams();
				VideoUpdateBean updateBean = new VideoUpdateBean();
				updateBean.setId("" + recordId);
				try {
					// A finished video reports its full duration; otherwise the current position
					// is used.
					if (isPlayCom) {
						currentTime = mediaPlayer.getDuration();

						Log.e("error_code", "isPlayCom:true: currentTime==" + currentTime);
					} else {
						Log.e("error_code", "isPlayCom:false: currentTime" + currentTime);
						currentTime = mediaPlayer.getCurrentPosition();
					}
					LogUtil.log("判断之前  s:" + (currentTime / 1000) + ",currentTime:" + currentTime);
					// No URL, or a declined mobile-data prompt, counts as nothing watched.
					if (TextUtils.isEmpty(playUrl) || isCancelDialog) {
						currentTime = 0;
					}
				} catch (Exception e) {
					e.fillInStackTrace();
					LogUtil.log("更新观看记录获取播放时间 报错");
					return;
				}
				// Sent in whole seconds: 95400 ms gives "95".
				updateBean.setDuration("" + Math.abs(currentTime / 1000));
				LogUtil.log("s:" + (currentTime / 1000) + ",currentTime:" + currentTime);
				Params.put("auth", new Gson().toJson(new Auth()));
				Params.put("info", new Gson().toJson(updateBean));
				LogUtil.log(Params.toString());
				HttpUtil.post(HttpDomain.IP + "/app/viewrecord/updateRecord.do", Params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							int code = new JSONObject(new String(responseBody)).optInt("errCode");
							if (code == 0) {
								LogUtil.log("更新观看记录");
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


		}
	}

	ValreRexCoreHandler coreHandler = new ValreRexCoreHandler() {
		@Override
		public void initCallback(String resultCode, String resultDesc, ValreRexCoreSdk valreRexCoreSdk) {
			// The SDK from the callback is stored even when it is null. Auth is only asked again
			// for a non-null SDK.
			HNApplication.sdk = valreRexCoreSdk;
			if (valreRexCoreSdk != null) {
				serviceAuth(videoid);
			}
		}
	};

	private Handler callbackHandler = new Handler() {
		// Handles auth result codes 21, 22 and 23, whose msg.obj is a play URL, and 24, whose
		// download URL is only logged. Each play code records playType, stores the URL and applies
		// the same paid gate and WiFi check as serviceAuth.
		public void handleMessage(Message msg) {
			LogUtil.log(tag, 4, "获取URL的返回值：" + msg.what);
			playType = msg.what;
			switch (msg.what) {
			case 21:
				playUrl = (String) msg.obj;
				LogUtil.log(tag, 4, "鉴权结果为21");
				LogUtil.log(tag, 4, "21鉴权结果的URL为：" + playUrl);
				if(!isFree && AppConfig.getInstance().getUserData().getUser().getMembertype() == 0 && channelListInfo.hadbuy == 0){
					com.brameria.hnmedical.util.LogUtil.e("21->需要付费观看该视频"+isFree);
				}else{
					if (!NetUtils.isWifi(VideoPlayerActivity.this)) {
						dialogWF.setDialogDefaultLayout("当前非WIFI网络，播放视频可能会产生移动流量费用");
						dialogWF.show();
					} else {
						if (null != playUrl && !"".equals(playUrl)) {
							playUrl(playUrl);
							mSurfaceView.setVisibility(View.GONE);
							mSurfaceView.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
			case 22:
				playUrl = (String) msg.obj;
				LogUtil.log(tag, 4, "鉴权结果为22");
				LogUtil.log(tag, 4, "22鉴权结果的URL为：" + playUrl);
				if(!isFree && AppConfig.getInstance().getUserData().getUser().getMembertype() == 0 && channelListInfo.hadbuy == 0){
					com.brameria.hnmedical.util.LogUtil.e("22->需要付费观看该视频，是否免费："+isFree+",是否购买："+channelListInfo.hadbuy);
				}else{
					if (!NetUtils.isWifi(VideoPlayerActivity.this)) {
						dialogWF.setDialogDefaultLayout("当前非WIFI网络，播放视频可能会产生移动流量费用");
						dialogWF.show();
					} else {
						if (null != playUrl && !"".equals(playUrl)) {
							playUrl(playUrl);
						}
					}
				}

				break;
			case 23:
				playUrl = (String) msg.obj;
				LogUtil.log(tag, 4, "鉴权结果为23");
				LogUtil.log(tag, 4, "23鉴权结果的URL为：" + playUrl);
				if(!isFree && AppConfig.getInstance().getUserData().getUser().getMembertype() == 0 && channelListInfo.hadbuy == 0){
					com.brameria.hnmedical.util.LogUtil.e("23->需要付费观看该视频"+isFree);
				}else{
					if (!NetUtils.isWifi(VideoPlayerActivity.this)) {
						dialogWF.setDialogDefaultLayout("当前非WIFI网络，播放视频可能会产生移动流量费用");
						dialogWF.show();
					} else {
						if (null != playUrl && !"".equals(playUrl)) {
							playUrl(playUrl);
							mSurfaceView.setVisibility(View.GONE);
							mSurfaceView.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
			case 24:
				String downloadurl = (String) msg.obj;
				LogUtil.log(tag, 4, "鉴权结果为24,下载的URL");
				LogUtil.log(tag, 4, "24鉴权结果的URL为：" + downloadurl);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private Handler handler = new Handler() {
		// Runs on the main thread for the seek-bar thread. msg.what carries the position in ms and
		// sets both the time text and the bar, whose max is the duration in ms. Its postDelayed is
		// also used for timed starts and orientation changes.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			currentTimeText.setText(formatTime(msg.what));
			seekBar.setProgress(msg.what);
		}
	};

	private Handler handler1 = new Handler() {
		// Only HIDE_CONTROL_LAYOUT is acted on. It toggles the controls, which hides them when
		// they are showing.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == HIDE_CONTROL_LAYOUT) {
				refreshControlLayout();
			}
		}
	};

	private boolean isColl = false;

	private void refreshControlLayout() {
		// Toggles the controls. Showing them also schedules a hide after 5000 ms and drops any
		// hide already queued.
		if (isControl) {
			iv_back.setVisibility(View.INVISIBLE);
			ll_controller.setVisibility(View.INVISIBLE);
			isControl = false;
		} else {
			iv_back.setVisibility(View.VISIBLE);
			ll_controller.setVisibility(View.VISIBLE);
			isControl = true;
			handler1.removeMessages(HIDE_CONTROL_LAYOUT);
			handler1.sendEmptyMessageDelayed(HIDE_CONTROL_LAYOUT, 5000);
		}
	}

	private AudioManager audioManager;

	/**
	 * vol is the finger's vertical move. A negative value (dragging up) raises the music stream by
	 * one step, a positive one lowers it, and 0 does nothing; the system volume UI is shown.
	 */
	private void setVolume(float vol) {
		if (vol < 0)
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		else if (vol > 0)
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}

	private int countLight, currLight;
	float lightRatio;

	/**
	 * Adds vol as a share of the screen width to this window's brightness ratio; with a width of
	 * 1080, 108 px upward adds 0.1. The ratio is capped at 1.0 and becomes 0.004 when it falls to
	 * 0 or below.
	 */
	private void setLight(float vol) {
		Window localWindow = getWindow();
		WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
		lightRatio = lightRatio + (vol / getWidth());
		if (lightRatio > 1.0F) {
			lightRatio = 1.0F;
		} else if (lightRatio <= 0.0F) {
			lightRatio = 0.004F;
		}
		LogUtil.log("countLight:" + countLight + ",currLight:" + currLight + ",light:" + lightRatio);
		localLayoutParams.screenBrightness = lightRatio;
		localWindow.setAttributes(localLayoutParams);
	}

	private void initScreenLight() {
		try {
			// Reads the current brightness mode first, then writes manual mode so the window
			// brightness set by swipes is not overridden by automatic brightness; onDestroy writes
			// the mode read here back. Without the permission to write system settings the mode
			// stays as it is.
			countLight = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
			try {
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			// The ratio starts from the system brightness on a 0–255 scale (255 when the setting
			// is missing); 128 gives about 0.50.
			currLight = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
			lightRatio = currLight / (float) 255.0;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * dX and dY hold the touch-down point, with dY moved forward as steps are applied; uX and uY
	 * hold the latest move.
	 */
	private float dY = 0.0f, dX = 0.0f, uY = 0.0f, uX = 0.0f;

	private View.OnTouchListener viewTouchListener = new View.OnTouchListener() {

		// A touch-down toggles the controller. Moves act only in full screen. Returning true keeps
		// the move events of the drag coming here.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				dX = event.getX();
				dY = event.getY();
				if (!isShowFloatWindow) {
					showFloatWindow(5000);
				} else if (isShowFloatWindow) {
					hideFloatWindow();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isFullScreen) {
					// The side is chosen from the down point dX, which does not change during the
					// drag. A move drifting more than 20 px sideways from it changes nothing.
					uY = event.getY();
					uX = event.getX();

					// 右半屏上下滑动调节音量，左半屏调节亮度
					if (dX > getWidth() / 2 && Math.abs(uX - dX) <= 20) {
						if (Math.abs(uY - dY) > 25) {
							setVolume(uY - dY);
							// The next step is measured from here, one step each 25 px dragged.
							dY = uY;
						}
					} else if (dX <= getWidth() / 2 && Math.abs(uX - dX) <= 20) {
						LogUtil.log("dy:" + dY + ",uy:" + uY + ",dy-uy:" + (dY - uY));
						setLight((dY - uY));
						// Each move adds only the distance since the last one.
						dY = uY;
					}
				}
				break;

			}
			return true;
		}
	};

	/**
	 * Push buffers let the MediaPlayer draw into the surface.
	 */
	private void initSurface() {
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * reset returns the player to idle, whatever state it was in, before the stream type, the
	 * display and the URL are set. prepareAsync returns at once, and onPrepared carries on. An
	 * IOException is only printed.
	 */
	private void playUrl(String url) {
		try {
			LogUtil.log("播放地址--->" + url);
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDisplay(mSurfaceView.getHolder());
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the surface to 16:9 of the screen width, dividing first: 1080 / 16 = 67, × 9 = 603 px.
	 */
	private void initVideoSize() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.height = getWidth() / 16 * 9;
		mSurfaceView.setLayoutParams(params);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		LogUtil.log(tag, 4, "执行surfaceCreated方法");
		mHolder = holder;
		if (isPause) {
			isPause = false;
		}

		if (!NetUtils.isConnected(this)) {
			return;
		}

		if (channelListInfo == null) {
			Intent intent = getIntent();
			String type = intent.getStringExtra("type");
			if (TextUtils.isEmpty(type)) {
				playName = intent.getStringExtra("name");
				playUrl = intent.getStringExtra("url");
				channelListInfo = (ChannelListInfo) intent.getSerializableExtra("channelListInfo");
				videoid = channelListInfo.channelid;
				getVideoInfo(videoid);
			} else {
				videoid = intent.getStringExtra("videoid");
				getVideoInfo(videoid);
			}
		} else {
			if(!isFree && AppConfig.getInstance().getUserData().getUser().getMembertype() == 0 && channelListInfo.hadbuy == 0){
				com.brameria.hnmedical.util.LogUtil.e("需要付费观看该视频，是否免费："+isFree+",是否购买："+channelListInfo.hadbuy);
			}else{
				mediaPlayer.setDisplay(holder);
				// Still playing: start again after 1 s unless paused meanwhile. Paused: start and
				// pause at once so a frame is drawn. Stopped: prepare the URL again, or ask auth
				// when there is none.
				if (isPlay && !isStop) {
					LogUtil.log("继续播放");
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (!isPause) {
								mediaPlayer.start();
							}
						}
					}, 1000);
				} else if (!isStop) {
					LogUtil.log("暂停播放");
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (!isPause) {
								mediaPlayer.start();
								mediaPlayer.pause();
							}
						}
					}, 1000);
				} else {
					LogUtil.log("重新播放");
					isStop = false;
					if (null != playUrl && !"".equals(playUrl)) {
						playUrl(playUrl);
					} else {
						serviceAuth(videoid);
					}
				}

			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Keeps the position so the next prepare can continue from it.
		LogUtil.log(tag, 4, "执行surfaceDestroyed方法");
		try {
			playIndex = mediaPlayer.getCurrentPosition();
		} catch (Exception e) {
			e.fillInStackTrace();
			LogUtil.log("执行surfaceDestroyed方法 获取播放时间 报错");
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		configOrientation(newConfig);

		super.onConfigurationChanged(newConfig);
	}

	private void configOrientation(Configuration newConfig) {
		// Landscape goes to full screen and portrait to the small layout, with the large and small
		// screen buttons swapped to match.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			LogUtil.log("当前屏幕为横屏");
			fullScreen();
			isFullScreen = true;
			large_screen.setVisibility(View.GONE);
			small_screen.setVisibility(View.VISIBLE);
		} else {

			LogUtil.log("当前屏幕为竖屏");
			smallScreen();
			isFullScreen = false;
			large_screen.setVisibility(View.VISIBLE);
			small_screen.setVisibility(View.GONE);
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 将视频全屏
	 */
	private void fullScreen() {
		// Forces landscape, then after 3 s hands orientation back to the sensor, so turning the
		// device can change the mode again.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		}, 3000);
		showFullSurface();

	}

	/**
	 * 非全屏恢复状态
	 */
	private void smallScreen() {
		// setFlags changes only the bits in the mask, so the net effect is that FLAG_FULLSCREEN is
		// cleared.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		}, 3000);
		showSmallSurface();
	}

	private void showFullSurface() {
		// Hides the comment list and bar so the surface can take the whole screen.
		xlistView.setVisibility(View.GONE);
		rl_commentary.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mSurfaceView.setLayoutParams(params);

	}

	private void showSmallSurface() {
		xlistView.setVisibility(View.VISIBLE);
		rl_commentary.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.height = getWidth() / 16 * 9;
		mSurfaceView.setLayoutParams(params);
	}

	public int getWidth() {
		// Current display width in pixels, which changes with rotation. The 16:9 height and the
		// swipe maths use it.
		WindowManager manager = getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	private void updateSeekBar() {
		 // Starts the background thread that, while playing and not paused, sends the current
		 // position to handler once a second until isOnDestroy is set. onPrepared starts it only
		 // while thread is still null, so at most one runs.
		 thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					if (isOnDestroy) {
						break;
					}
					if (isPlay && !isPause) {
						try {
							LogUtil.log("while");
							Message message = new Message();
							message.what = mediaPlayer.getCurrentPosition();
							Log.i("qwer", "" + mediaPlayer.getCurrentPosition());
							handler.sendMessage(message);
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}
		});
		thread.start();
	}

	private Thread thread;

	@Override
	public void onCompletion(MediaPlayer mp) {
		LogUtil.log("播放完成");
		if (isError) {
			isError = false;
		} else {
			playBtn.setBackgroundResource(R.mipmap.play);
			isPlay = false;
			if (!isError) {
				isPlayCom = true;
			} else {
				isError = false;
			}
			if (!isPause) {
				Message message = new Message();
				message.what = mediaPlayer.getDuration();
				handler.sendMessage(message);
			}
			isControl = false;
			refreshControlLayout();
		}
	}

	private int lastError;

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtil.log("播放出错:" + what + ",extra:" + extra);
		isPlay = false;
		isError = true;
		// The same error again before a prepare has succeeded ends the retries and the spinner.
		progressBar.setVisibility(lastError != what ? View.VISIBLE : View.INVISIBLE);
		if (!isPause && lastError != what) {
			lastError = what;
			playUrl(playUrl);
		}
		return false;
	}

	private String formatTime(long time) {
		// Formats the millisecond value with the date pattern mm:ss, giving minutes and seconds.
		SimpleDateFormat format = new SimpleDateFormat("mm:ss");
		return format.format(time);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		LogUtil.log("onBufferingUpdate,percent:" + percent);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (isError) {
			isError = false;
		} else {
			lastError = 0;
			seekBar.setMax(mediaPlayer.getDuration());
			playBtn.setBackgroundResource(R.mipmap.pause);
			durationText.setText(formatTime(mediaPlayer.getDuration()));
			progressBar.setVisibility(View.INVISIBLE);
			if (mediaPlayer.isPlaying() && isPause && mSurfaceView.getHolder().getSurface().isValid()) {
				mediaPlayer.start();
				mediaPlayer.pause();
			} else if (isPause && !mHolder.getSurface().isValid()) {
				mediaPlayer.stop();
				isStop = true;
			} else if (playIndex > 0 && playIndex < mediaPlayer.getDuration()) {
				mediaPlayer.start();
				mediaPlayer.seekTo(playIndex);
				playIndex = 0;
			} else {
				mediaPlayer.start();
			}
			isPlay = true;
			if (isFirstLoadVideo) {
				isFirstLoadVideo = false;
			}
			if (null == thread) {
				updateSeekBar();
			}
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		LogUtil.log("onSeekComplete");
		if (isPause) {
			mp.reset();
			isPlay = false;
			isStop = true;
		} else if (!isPlay) {
			mediaPlayer.pause();
		} else {
			mediaPlayer.start();
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (R.id.play_pause == v.getId()) {

				if(isFirstLoadVideo){
					return ;
				}

				if(!NetUtils.isConnected(VideoPlayerActivity.this)){
					ToastUtil.show("当前无网络连接，请连接网络");
					return;
				}

				if (progressBar.getVisibility() != View.VISIBLE) {
					isControl = false;
					refreshControlLayout();
					if (mediaPlayer.isPlaying()) {
						playBtn.setBackgroundResource(R.mipmap.play);
						mediaPlayer.pause();
						isPlay = false;
					} else if (isPlayCom) {
						playBtn.setBackgroundResource(R.mipmap.pause);
						LogUtil.log("重新播放");
						isPlay = true;
						isPlayCom = false;
						mediaPlayer.seekTo(0);
					} else if (isStop) {
						isStop = false;
						progressBar.setVisibility(View.VISIBLE);
						playBtn.setBackgroundResource(R.mipmap.pause);
						if (null != playUrl && !"".equals(playUrl)) {
							playUrl(playUrl);
						} else {
							serviceAuth(videoid);
						}
					} else {
						playBtn.setBackgroundResource(R.mipmap.pause);
						mediaPlayer.start();
						isPlay = true;
					}
				}

			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In full screen any key returns to the portrait layout and is reported as not handled;
		// otherwise normal handling applies.
		if (isFullScreen) {
			smallScreen();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 进度条拖动监听
	 */
	 private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if(isFirstLoadVideo){
				return ;
			}

			if(progressBar.getVisibility() == View.VISIBLE){
				return ;
			}

			isSetProgress = false;
			isControl = false;
			refreshControlLayout();
			mediaPlayer.seekTo(seekBar.getProgress());
			currentTimeText.setText(formatTime(seekBar.getProgress()));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			currentTimeText.setText(formatTime(seekBar.getProgress()));
			isSetProgress = true;
			isControl = false;
			refreshControlLayout();
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Every change, from the user or from the seek-bar thread, updates the time text; only
			// during a drag does it also keep the controls shown.
			currentTimeText.setText(formatTime(seekBar.getProgress()));
			if (isSetProgress) {
				isControl = false;
				refreshControlLayout();
			}
		}
	};
}
