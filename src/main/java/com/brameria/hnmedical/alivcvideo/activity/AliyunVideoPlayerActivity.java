/*
 * Plays one video lesson and runs its detail page. It loads the video's record from the server and
 * rebuilds channelListInfo from it, then fills in the title, duration, rich-text description, like
 * count, favourite state and comment list. It also decides whether the video is free, bought, open
 * to members or needs buying. Playback goes through the embedded player view, either by vid with
 * STS credentials or by a URL; the URL may come from the core SDK's service auth. Off Wi-Fi, a
 * confirm dialog gates playback through mobileDataAccepted. Most network calls read
 * channelListInfo.channelid, so they run only after channelListInfo has been set. Comments and
 * their replies are flattened into one list for the adapter, and finish() reports the watched
 * position before the screen closes.
 */
package com.brameria.hnmedical.alivcvideo.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.core.ValreRexCoreSdk;
import cn.valrerex.sdk.core.handler.ValreRexCoreHandler;
import cn.valrerex.sdk.core.service.ValreRexCoreService;
import cn.valrerex.sdk.service.auth.bean.AuthInfo;
import cn.valrerex.sdk.service.auth.bean.Codec;
import cn.valrerex.sdk.service.auth.bean.PlayExtResponse;
import cn.valrerex.sdk.service.auth.handler.ServiceAuthHandler;

import com.alibaba.fastjson.JSON;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.downloader.AliyunRefreshStsCallback;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.activity.BaseActivity;
import com.brameria.hnmedical.activity.BasicsDocumentActivity;
import com.brameria.hnmedical.activity.LoginActivity;
import com.brameria.hnmedical.activity.PayModeActivity;
import com.brameria.hnmedical.alivcvideo.constants.PlayParameter;
import com.brameria.hnmedical.alivcvideo.utils.ScreenUtils;
import com.brameria.hnmedical.alivcvideo.utils.VidStsUtil;
import com.brameria.hnmedical.alivcvideo.view.choice.AlivcShowMoreDialog;
import com.brameria.hnmedical.alivcvideo.view.control.ControlView;
import com.brameria.hnmedical.alivcvideo.view.more.AliyunShowMoreValue;
import com.brameria.hnmedical.alivcvideo.view.more.MyVideoShowMoreView;
import com.brameria.hnmedical.alivcvideo.view.more.SpeedValue;
import com.brameria.hnmedical.alivcvideo.view.tipsview.ErrorInfo;
import com.brameria.hnmedical.alivcvideo.widget.AliyunScreenMode;
import com.brameria.hnmedical.alivcvideo.widget.AliyunVodPlayerView;
import com.brameria.hnmedical.alivcvideo.widget.InputTextMsgDialog;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.IsVipResponse;
import com.brameria.hnmedical.bean.basics.RequestAlterHeadBean;
import com.brameria.hnmedical.bean.collection.RequestCollVideoOrInformationBean;
import com.brameria.hnmedical.bean.collection.RequestDeleteCollBean;
import com.brameria.hnmedical.bean.order.RequestPlaceOrderBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.DisplayUtil;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.NetUtils;
import com.brameria.hnmedical.util.NumberUtil;
import com.brameria.hnmedical.util.RSA;
import com.brameria.hnmedical.util.StringUtil;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.video.adapter.MyCommentaryAdapter;
import com.brameria.hnmedical.video.bean.ChannelListInfo;
import com.brameria.hnmedical.video.bean.CommentaryBean;
import com.brameria.hnmedical.video.bean.MyCommentaryBean;
import com.brameria.hnmedical.video.bean.ReplyBean;
import com.brameria.hnmedical.video.bean.RequestIsCollVideoBean;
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
import com.brameria.hnmedical.video.util.NetUtil;
import com.brameria.hnmedical.video.widget.xlistview.XListView;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.HNDialog;
import com.brameria.hnmedical.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zzhoujay.richtext.RichText;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 阿里会员点播播放器
 */

public class AliyunVideoPlayerActivity extends BaseActivity implements View.OnClickListener,TextView.OnEditorActionListener,Actionbar.ActionbarOnClickListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    private static final String TAG = "AliViPlayerActivity";
    private static final int RC_READ_WRITE_EXTERNAL = 124;

    /**
     * Summary of the current video. It is first taken from the intent (only when no "type" extra
     * is given) and is then replaced by the copy built from the server response in getVideoInfo.
     * Likes, favourites, comments, orders and view records all read channelid or price from it.
     */
    private ChannelListInfo channelListInfo;
    @BindView(R.id.video_view)
    AliyunVodPlayerView mAliyunVodPlayerView;
    /**
     * Timestamp pattern for entries added to logStrs; entries are only appended when a quality
     * change succeeds or fails.
     */
    private SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SS");
    private List<String> logStrs = new ArrayList<>();
    /**
     * Written by hideShowMoreDialog whenever the player reports an orientation change, and read by
     * onBackPressed to decide between leaving full screen and closing the page.
     */
    private AliyunScreenMode currentScreenMode = AliyunScreenMode.Small;
    /**
     * Set to UnConnectInternet by onNetUnConnected when the player view reports that the network
     * is gone.
     */
    private ErrorInfo currentError = ErrorInfo.Normal;
    private String videoName;
    private AlivcShowMoreDialog showMoreDialog;
    private WaitProgressDialog progressDialog;
    private VideoInfoBean videoBean;
    private String videoId;
    /**
     * Player vid from the server record. The Wi-Fi confirm dialog prefers it over videoUrl, while
     * playVideo tries videoUrl first.
     */
    private String aliyunId;
    /**
     * Play address taken from the intent's "url" extra, or filled in by serviceAuth with either
     * the full URL or the trial URL.
     */
    private String videoUrl;
    private TextView tv_time, tv_channelname, tv_count, tv_video_title, tv_video_zan_count;
    private ImageView comImage, isCollImage;
    private RichText richText;
    private TextView tv_content,noComment;
    @BindView(R.id.xlistview)
    XListView xlistview;
    private MyCommentaryAdapter myCommentaryAdapter;
    private List<MyCommentaryBean> myCommentaryBeans;
    private List<Object> commentaryOrReplyList;
    private String comment;
    /**
     * Number of comments asked for per page; a load-more page shorter than this turns pull-to-load
     * off.
     */
    private int pageSize = 10;
    /**
     * True makes comment loading show the progress dialog. Pull-to-refresh sets it to false, and
     * nothing here sets it back, so later first-page loads stop the refresh indicator instead.
     */
    private boolean flag = true;
    /**
     * List position of the row tapped for a reply. getAddReply reuses it as the insert index and
     * scroll target for the new reply.
     */
    private int position_reply = 0;
    private int offsetY;
    /**
     * Read only by the Wi-Fi confirm handler, which maps 0 to 21. Cases 21, 22 and 23 all play the
     * same way, and any other value plays nothing.
     */
    private int videoType;
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    private EditText et_input;
    @BindView(R.id.no_vip_text)
    ImageView noVipText;//非会员
    private TextView buyPlay, price;//已购买
    private boolean isFirstIn = true;
    /**
     * Set when an order is placed so that onResume, after returning from payment, reloads the
     * video info once and refreshes the bought state.
     */
    private boolean buy = false;//是否购买
    /**
     * True when the price is empty or zero, or when the user has bought the video or is a member.
     * It decides whether the overlay button plays or buys, and it lets serviceAuth and
     * updateRecord proceed.
     */
    private boolean isFree=false;//是否免费

    private RequestParams vParams, pParams, isParams, cParams, dParams;

    private RequestVideoInfoBean videoInfoBean;
    private RequestPlaceOrderBean placeOrderBean;
    private RequestIsCollVideoBean isCollVideoBean;
    private RequestCollVideoOrInformationBean cBean;
    private RequestDeleteCollBean deleteCollBean;
    @BindView(R.id.tv_textview)
    TextView tvTextview;
    private InputTextMsgDialog inputTextMsgDialog;
    private int screenHeight;
    private int keyHeight;
    private HNDialog dialogHint, dialogWF;
    /**
     * Set when the user cancels the mobile-data warning; updateRecord then reports a watched
     * duration of 0.
     */
    private boolean isCancelDialog;
    /**
     * Once the user confirms the mobile-data warning, playVideoWithUrl stops asking. Nothing here
     * resets it for the rest of the activity's life.
     */
    private boolean mobileDataAccepted;
    /**
     * Comment or reply row the user last tapped. The send handlers use it to pick the reply target
     * and the comment id.
     */
    private Object object;
    private RelativeLayout freeLayout,noFreeLayout;
    @BindView(R.id.actionbar)
    Actionbar mActionbar;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @BindView(R.id.rl_commentary)
    RelativeLayout rl_commentary;

    @Override
    protected int setContentView() {
        return R.layout.activity_alivideo_player;
    }
    /**
     * Matches the device against fixed model names (case-insensitive). Two entries also require a
     * given manufacturer. Devices that match keep their default theme and do not get the
     * fullscreen flags in landscape.
     */
    private boolean isStrangePhone(){
        return "mx5".equalsIgnoreCase(Build.DEVICE) || "Redmi Note2".equalsIgnoreCase(Build.DEVICE)
                || "Z00A_1".equalsIgnoreCase(Build.DEVICE) || "hwH60-L02".equalsIgnoreCase(Build.DEVICE)
                || "hermes".equalsIgnoreCase(Build.DEVICE)
                || ("V4".equalsIgnoreCase(Build.DEVICE) && "Meitu".equalsIgnoreCase(Build.MANUFACTURER))
                || ("m1metal".equalsIgnoreCase(Build.DEVICE) && "Meizu".equalsIgnoreCase(Build.MANUFACTURER));
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the window the base
        // activity then creates.
        if (!isStrangePhone()) {
            setTheme(R.style.NoActionTheme);
        }
        super.onCreate(savedInstanceState);
    }
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void initView() {
        if (!isStrangePhone()) {
            setTheme(R.style.NoActionTheme);
        }
        // The binding must run before anything touches a @BindView field; initAliyunPlayerView and
        // initV both use bound views. The EventBus registration is undone in onDestroy.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        screenHeight = DisplayUtil.getHeight(this);//获取屏幕高度
        // Example: a 1920 px tall screen gives a keyboard threshold of 640 px.
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3
        // The player is configured before initV, because initV ends with initVideoSize, which sets
        // the player view's layout params.
        initAliyunPlayerView();
        initV();
    }

    @Override
    protected void initData() {
        // The lists and the adapter must exist before getVideoInfo runs, because its callback goes
        // on to load comments into them.
        commentaryOrReplyList = new LinkedList<Object>();
        myCommentaryBeans = new ArrayList<MyCommentaryBean>();
        myCommentaryAdapter = new MyCommentaryAdapter(this, ScreenUtils.getWidth(this));
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        String title = intent.getStringExtra("title");
        mActionbar.setTitleTxt(StringUtil.toString(title,"视频课堂"));

        // Without a "type" extra, the caller supplies name, url and a ChannelListInfo, whose
        // channelid is used. With one, only "videoid" is read. Both paths then fetch the full
        // record from the server.
        if (TextUtils.isEmpty(type)){
            videoName=intent.getStringExtra("name");
            videoUrl = intent.getStringExtra("url");
            channelListInfo=(ChannelListInfo) intent.getSerializableExtra("channelListInfo");
            videoId = channelListInfo.channelid;
            getVideoInfo(videoId);
        }else {
            videoId = intent.getStringExtra("videoid");
            getVideoInfo(videoId);
        }
    }
    @Override
    protected void initRequestParams() {
    }
    @Override
    protected void setListener() {
        mActionbar.setListener(this);
    }

    @Override
    protected void setWindowFiture() {
        // Ties the immersive status bar to the status_bar_view placeholder; updatePlayerViewMode
        // later shows or hides that same view by orientation.
        ImmersionBar.with(this).statusBarView(R.id.status_bar_view).init();
    }

    private View getStatusBarView(Context context) {
        // Builds a full-width view as tall as the status bar reported by ImmersionBar and paints
        // it with the action bar background.
        View statusBarView = new View(context);
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundResource(R.mipmap.actionbar_bg_color_2);
        return statusBarView;
    }

    //播放器初始化
    private void initAliyunPlayerView() {
        //常亮问题
        mAliyunVodPlayerView.setKeepScreenOn(true);
        //播放地址
        PlayParameter.PLAY_PARAM_URL = "";
        //缓存
        String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/medvideo_save_cache";
        // The cache folder sits on external storage, which is why playVideo checks read/write
        // storage permission before starting. Limits are 3600 seconds of media and 500 MB.
        mAliyunVodPlayerView.setPlayingCache(true, cachePath, 60 * 60 /* 时长, s */, 500 /* 大小，MB */);
        //主题
        mAliyunVodPlayerView.setTheme(AliyunVodPlayerView.Theme.Red);
        //自动播放
        mAliyunVodPlayerView.setAutoPlay(true);

        // Each listener reaches this activity through a WeakReference and forwards the event to
        // one of its private methods.
        mAliyunVodPlayerView.setOnPreparedListener(new MyPrepareListener(this));
        mAliyunVodPlayerView.setNetConnectedListener(new MyNetConnectedListener(this));
        mAliyunVodPlayerView.setOnCompletionListener(new MyCompletionListener(this));
        mAliyunVodPlayerView.setOnChangeQualityListener(new MyChangeQualityListener(this));
        mAliyunVodPlayerView.setOnStoppedListener(new MyStoppedListener(this));
        mAliyunVodPlayerView.setOrientationChangeListener(new MyOrientationChangeListener(this));
        //控制栏更多事件监听
        mAliyunVodPlayerView.setOnShowMoreClickListener(new MyShowMoreClickLisener(this));

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initV() {
        freeLayout=(RelativeLayout)findViewById(R.id.free_layout);
        buyPlay = (TextView) findViewById(R.id.play_btn);
        buyPlay.setOnClickListener(this);
        price = (TextView) findViewById(R.id.price_text);
        noFreeLayout = (RelativeLayout) findViewById(R.id.no_free_layout);
        noComment = (TextView) findViewById(R.id.no_comment);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_channelname = (TextView) findViewById(R.id.tv_channelname);
        tv_content = (TextView) findViewById(R.id.tv_content);
        //评论输入框布局
        setEditLayoutListener();
        isCollImage = (ImageView) findViewById(R.id.coll_image);
        LinearLayout ll_favorite = (LinearLayout) findViewById(R.id.ll_favorite);
        ll_favorite.setOnClickListener(this);
        // tvSend is a ButterKnife field, so this works only because bind() ran in initView first.
        tvSend.setOnClickListener(this);
        et_input = (EditText) findViewById(R.id.et_input);
        et_input.setOnEditorActionListener(this);
        noVipText.setOnClickListener(this);
        // tvTextview doubles as a mode flag: the text "回复:" means the next send is a reply to the
        // row in object, and empty text means a new comment.
        tvTextview = (TextView) findViewById(R.id.tv_textview);
        tv_video_zan_count = (TextView) findViewById(R.id.tv_video_zan_count);
        tv_video_zan_count.setOnClickListener(this);
        comImage = (ImageView) findViewById(R.id.image_com);
        comImage.setOnClickListener(this);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_video_title = (TextView) findViewById(R.id.tv_video_title);

        //评论Listview设置
        xlistview.setNestedScrollingEnabled(false);
        xlistview.setPullLoadEnable(true);
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 is used as the index into the adapter's flattened list. The row
                // found there is kept in object for the send handlers.
                if (position >= 0) {
                    List<Object> list = myCommentaryAdapter.getCommentaryOrReplyList();
                    if (list != null) {
                        object = list.get(position - 1);
                        if (object != null) {
                            // The profile check runs before the self-reply checks, so a user with
                            // missing avatar, nickname or job sees the profile prompt instead.
                            if (!isUserData()) return;
                            String userId = AppConfig.getInstance().getUserData().getUser().getId() + "";
                            // For a comment, the author is its userid. For a reply, the comparison
                            // uses atusierid, the user that reply was addressed to.
                            if (object instanceof CommentaryBean) {
                                if (userId.equals(((CommentaryBean) object).userid)) {
                                    ToastUtil.show("不能回复自己哦");
                                    return;
                                }
                            } else if (object instanceof ReplyBean) {
                                if (userId.equals(((ReplyBean) object).atusierid)) {
                                    ToastUtil.show("不能回复自己哦");
                                    return;
                                }
                            }

                            // Switches to reply mode and opens the input dialog. position_reply is
                            // saved so the reply can be inserted next to this row later.
                            tvTextview.setText("回复:");
                            initInputTextMsgDialog(null, "", "");
                            position_reply = position;
                        }
                    }
                }
            }
        });
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (!NetUtil.isNetDeviceAvailable(HNApplication.app)) {
                    showToast(R.string.network_is_not_available);
                    xlistview.stopRefresh();
                    return;
                }
                // 刷新
                flag = false;//true 弹出进度条 false不弹出进度条
                currentPage = 1; // 刷新回第一页
                getMyCommentaryInfo();
            }

            @Override
            public void onLoadMore() {
                if (!NetUtil.isNetDeviceAvailable(HNApplication.app)) {
                    showToast(R.string.network_is_not_available);
                    xlistview.stopLoadMore();
                    return;
                }
                // 加载更多
                currentPage++;
                getMoreMyCommentaryInfo();
            }
        });
        initVideoSize();

        dialogHint = new HNDialog(this);
        dialogWF = new HNDialog(this);

        // Confirming the mobile-data warning records the user's consent, then starts playback
        // itself.
        dialogWF.setOnDialogConfirmOrCancelListener(new HNDialog.OnDialogConfirmOrCancelListener() {
            @Override
            public void onDialogConfirmListener() {
                dialogWF.dismiss();
                isCancelDialog = false;
                mobileDataAccepted = true;
                // Example: videoType 0 becomes 21. With a non-empty aliyunId it plays by vid,
                // passing checkWifi false so the dialog is not shown again. Otherwise it plays
                // videoUrl, which now passes because mobileDataAccepted is true.
                if (videoType == 0) {
                    videoType = 21;
                }
                switch (videoType) {
                    case 21:
                        if (!com.brameria.hnmedical.video.util.StringUtil.isNullOrEmpty(aliyunId)) {
                            playVideoWithId(aliyunId,false);
                        }else {
                            playVideoWithUrl(videoUrl);
                        }

                        break;
                    case 22:
                        if (!com.brameria.hnmedical.video.util.StringUtil.isNullOrEmpty(aliyunId)) {
                            playVideoWithId(aliyunId,false);
                        }else {
                            playVideoWithUrl(videoUrl);
                        }
                        break;
                    case 23:
                        if (!com.brameria.hnmedical.video.util.StringUtil.isNullOrEmpty(aliyunId)) {
                            playVideoWithId(aliyunId,false);
                        }else {
                            playVideoWithUrl(videoUrl);
                        }

                        break;
                }
            }

            @Override
            public void onDialogCancelListener() {
                // Cancelling leaves the video unplayed and makes updateRecord send 0 as the
                // watched time.
                dialogWF.dismiss();
                isCancelDialog = true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The like button goes straight to the like request. The comment icon clears tvTextview so
        // the send handler posts a new comment rather than a reply. The favourite row adds or
        // removes depending on isColl. The overlay plays when the video is free and otherwise
        // starts an order.
        switch (v.getId()) {
            case R.id.play_btn:
                placeOrder();
                break;
            case R.id.tv_video_zan_count:
                getAddLikes();
                break;
            case R.id.image_com:
                if (!isUserData()) return;
                tvTextview.setText("");
                initInputTextMsgDialog(null, "", "");
                break;
            case R.id.ll_favorite:
                if (!isColl){
                    getAddFavorites();
                }else {
                    cancelColl();
                }
                break;
            case R.id.no_vip_text:
                if (isFree){
                    playVideo();
                }else {
                    placeOrder();
                }
                break;
        }
    }

    @OnClick({R.id.ll_linearLayout, R.id.tv_send, R.id.et_input})
    public void onViewClicked(View view) {
        // Clicks on the three bound views reach this method, but no case performs any action.
        switch (view.getId()) {
            case R.id.et_input:
                break;
        }
    }

    /**
     * 获取视频信息
     *
     * @param videoId
     */
    private void getVideoInfo(String videoId) {
        // Requests follow one pattern: an "auth" JSON from a new Auth and an "info" JSON with the
        // request bean, posted as form params. An errCode of 0 means success and -100 leads to
        // reLogin.
        vParams = new RequestParams();
        videoInfoBean = new RequestVideoInfoBean();
        videoInfoBean.setVideoid(videoId);
        videoInfoBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");

        vParams.put("auth", new Gson().toJson(new Auth()));
        vParams.put("info", new Gson().toJson(videoInfoBean));
        HttpUtil.post(HttpDomain.IP + "/app/channel/queryChannelById.do", vParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            int errCode = new JSONObject(new String(responseBody)).optInt("errCode");
                            if (errCode == 0) {
                                JSONArray jsonArray = new JSONObject(new String(responseBody)).optJSONArray("list");
                                // An empty list only shows a toast. channelListInfo is not
                                // replaced, and nothing on the page is filled in.
                                if (jsonArray.length() == 0) {
                                    ToastUtil.show("该视频暂无数据");
                                    return;
                                }
                                // Only the first record of "list" is used; fastjson maps it onto
                                // VideoInfoBean.
                                videoBean = JSON.parseObject(jsonArray.opt(0).toString(), VideoInfoBean.class);
                                if (videoBean != null) {
                                    // Numeric fields are turned into strings here (count, type,
                                    // price), and feetype is fixed to "1".
                                    // setVideoDataAndPlayVideo and later requests read these
                                    // strings.
                                    ChannelListInfo channelListInfo = new ChannelListInfo();
                                    channelListInfo.duration = videoBean.getDuration();
                                    channelListInfo.addtime = videoBean.getAddtime();
                                    channelListInfo.detail = videoBean.getDetail();
                                    channelListInfo.channelid = videoBean.getChannelid();
                                    channelListInfo.aliyunId = videoBean.getAliyunId();
                                    channelListInfo.channelname = videoBean.getChannelname();
                                    channelListInfo.count = videoBean.getCount() + "";
                                    channelListInfo.img = videoBean.getImg();
                                    channelListInfo.feetype = "1";
                                    channelListInfo.nodeid = videoBean.getNodeid();
                                    channelListInfo.subids = videoBean.getSubids();
                                    channelListInfo.type = videoBean.getType() + "";
                                    channelListInfo.price = videoBean.getPrice() + "";
                                    channelListInfo.hadbuy=videoBean.getHadbuy();
                                    videoName = videoBean.getChannelname();
                                    // Replacing the field means every later request uses the
                                    // server's channelid and price, not the values the intent
                                    // carried.
                                    AliyunVideoPlayerActivity.this.channelListInfo = channelListInfo;
                                    aliyunId = videoBean.getAliyunId();
                                    setVideoDataAndPlayVideo(channelListInfo);
                                }
                            } else if (-100 == errCode) {
                                reLogin(true,1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                    }
                });
    }

    /**
     * 设置视频数据
     *
     * @param channelListInfo
     */
    private void setVideoDataAndPlayVideo(ChannelListInfo channelListInfo) {
        // Starts no playback itself. It posts a view record, fills the text views, then starts the
        // likes, favourite, comment and free-or-paid requests. The user later starts playback from
        // the overlay button.
        doRecord();
        tv_channelname.setText(channelListInfo.channelname);
        // count was built from getCount() in getVideoInfo, so it is an integer string. Parsing and
        // printing it again normalises it.
        tv_count.setText(Integer.parseInt(channelListInfo.count) + "");
        String detail = channelListInfo.detail;
        //HTML内容富文本解析
        if (!TextUtils.isEmpty(detail)) {
            richText = RichText.from(detail).into(tv_content);
        }
        try {
            // duration holds seconds and is shown as minutes with at most two decimals. For
            // example "125" gives 125 / 60 = 2.0833…, shown as "2.08min". A value that cannot be
            // parsed is caught and leaves the time text unchanged.
            double aDouble = Double.parseDouble(channelListInfo.duration);
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMaximumFractionDigits(2);
            String result = numberFormat.format(aDouble / 60);//秒转分钟
            tv_time.setText(result + "min");
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_video_title.setText(videoName);
        getAllLikes();
        getIsColl();
        getMyCommentaryInfo();
        initFreeOrNoFreeView();
    }

    /**
     * 根据价格判断是否免费
     * */
    private void initFreeOrNoFreeView() {
        // Any non-empty price that parses to a non-zero value counts as paid and goes on to the
        // membership check. An empty string, "0" or "0.00" takes the free branch.
        if (!TextUtils.isEmpty(channelListInfo.price) && Double.parseDouble(channelListInfo.price) != 0) {
            //不免费
            isVip();
        } else {//免费观看
            // Free videos show the no-fee layout and a greyed, disabled button, and set isFree so
            // the overlay click plays instead of ordering.
            noFreeLayout.setVisibility(View.VISIBLE);
            freeLayout.setVisibility(View.GONE);
            buyPlay.setText("免费观看");
            buyPlay.setBackgroundResource(R.mipmap.bg_buy_gray);//按钮变灰不可点击
            buyPlay.setEnabled(false);
            isFree=true;
        }
    }

    /**
     * 判断权限
     * */
    private boolean hasReadAndWritePermissions() {
        // Checks both READ and WRITE external storage from perms at once.
        return EasyPermissions.hasPermissions(this, perms);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passing the result to EasyPermissions is what triggers the @AfterPermissionGranted call
        // to playVideo once the request succeeds.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("权限申请")
                    .setNegativeButton("暂不设置").setPositiveButton("去设置")
                    .setRationale(getString(R.string.app_name) + "需要访问 \"外部存储器读写权限\",否则会影响视频播放的功能使用")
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

    /**
     * Both storage permissions are asked for together, both in playVideo and in the check above.
     */
    String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    String test1 = "<p>\n\t&nbsp;&nbsp;李华-淋巴瘤的诊断与治疗.mp4\n</p>\n<p>\n\t<a href=\"http://www.baidu.com\" target=\"_blank\">复习资料</a>\n</p>\n<p>\n\t<img src=\"" + HttpDomain.IP + "/app/img/video/20220429/c9ec52dc10804fdc812efc00b29c005c.jpg\" alt=\"\" />\n</p>";
    @AfterPermissionGranted(RC_READ_WRITE_EXTERNAL)
    private void playVideo() {
        // Source order: a known videoUrl plays first, then a vid (with the Wi-Fi check), and only
        // when both are empty is a URL requested from the core SDK using the channel id.
        if (hasReadAndWritePermissions()) {
            if (!com.brameria.hnmedical.video.util.StringUtil.isNullOrEmpty(videoUrl)) {
                playVideoWithUrl(videoUrl);
            } else if (!com.brameria.hnmedical.video.util.StringUtil.isNullOrEmpty(aliyunId)) {
                playVideoWithId(aliyunId,true);
            }else if (!com.brameria.hnmedical.video.util.StringUtil.isNullOrEmpty(channelListInfo.channelid)) {
                serviceAuth(channelListInfo.channelid);
            }
        } else {
            // Without permission, EasyPermissions shows the rationale and asks. On success it
            // calls this method again through RC_READ_WRITE_EXTERNAL.
            EasyPermissions.requestPermissions(this, getString(R.string.app_name) + "需要访问 \"外部存储器读写权限\",否则会影响视频播放的功能使用",
                    RC_READ_WRITE_EXTERNAL, perms);
        }
    }

    //判断是否是会员
    private void isVip() {
        // Asks whether the logged-in user is a member, and combines the answer with
        // channelListInfo.hadbuy to set up the paid layout.
        RequestParams params = new RequestParams();
        RequestAlterHeadBean bean = new RequestAlterHeadBean();
        bean.setId(AppConfig.getInstance().getUserData().getUser().getId() + "");
        params.put("auth", new Gson().toJson(new Auth()));
        params.put("info", new Gson().toJson(bean));
        HttpUtil.post(HttpDomain.IP + "/app/user/checkMember.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    LogUtil.e("是否是会员->" + new String(responseBody));
                    int errCode = new JSONObject(new String(responseBody)).optInt("errCode");
                    if (errCode == 0) {
                        IsVipResponse response = JSON.parseObject(new String(responseBody), IsVipResponse.class);
                        if (response!=null&&response.getUser()!=null){
                            // A bought video (hadbuy 1) or any non-zero membertype unlocks it: the
                            // button turns grey with "已购买" and isFree becomes true. A non-member
                            // who has not bought it sees the no_vip_text overlay, which then
                            // starts an order.
                            if (channelListInfo.hadbuy == 1 || response.getUser().getMembertype()!= 0) {//已经购买或者是会员
                                buyPlay.setText("已购买");
                                buyPlay.setBackgroundResource(R.mipmap.bg_buy_gray);//按钮变灰不可点击
                                buyPlay.setEnabled(false);
                                isFree=true;
                            } else {
                                if (response.getUser().getMembertype()== 0) {
                                    noVipText.setVisibility(View.VISIBLE);
                                    isFree=false;
                                } else {
                                    isFree=false;
                                }
                            }
                            // Whatever the membership result, a paid video shows the priced layout
                            // with the price reformatted by NumberUtil, for example "¥" followed
                            // by the formatted value.
                            noFreeLayout.setVisibility(View.GONE);
                            freeLayout.setVisibility(View.VISIBLE);
                            price.setText("¥" + NumberUtil.double2String(Double.parseDouble(channelListInfo.price)));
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

    //鉴权
    private void serviceAuth(String id) {
        com.brameria.hnmedical.video.util.LogUtil.log("鉴权id:" + id);
        // The core SDK is created only when none exists. coreHandler stores the instance in
        // HNApplication.sdk once initialisation calls back, and then asks for the auth again.
        if (HNApplication.sdk == null) {
            ValreRexCoreService.init(this, coreHandler, RSA.RSA_PRIVATE_KEY_PKCS8);
            return;
        }
        // Requests a play address for the given id with the normal codec. The result arrives
        // asynchronously in onResult.
        HNApplication.sdk.serviceAuth(this, id, "POMS_PROGRAM_ID", Codec.normal, new ServiceAuthHandler() {

            @Override
            public void onResult(String resultCode, String resultMsg, AuthInfo authInfo, PlayExtResponse playExtResponse) {
                String info;
                // On success the full play URL is stored. On any other code the trial URL is
                // stored when a response object exists; otherwise videoUrl keeps its earlier
                // value.
                if (ResultCode.SUCCESS.name().equals(resultCode)) {
                    videoUrl = playExtResponse.getPlayUrl();
                    info = String.format("鉴权成功！播放地址为: %s", videoUrl);
                    com.brameria.hnmedical.video.util.LogUtil.log("鉴权成功！播放地址为:" + videoUrl);
                } else {
                    if (playExtResponse != null) {
                        videoUrl = playExtResponse.getPlayUrl4Trial();
                    }
                    info = String.format("鉴权失败！试播地址为: %s" + "e(" + resultCode + ")", videoUrl);
                    com.brameria.hnmedical.video.util.LogUtil.log("鉴权失败！试播地址为:" + videoUrl);
                }
                com.brameria.hnmedical.video.util.LogUtil.log("info:" + info);
                // It plays only with a non-empty URL and when the user may watch: the video is
                // free, the stored user's membertype is non-zero, or hadbuy is non-zero. Off Wi-Fi
                // the warning dialog is shown; since aliyunId is empty on this path, confirming
                // plays videoUrl.
                if (!TextUtils.isEmpty(videoUrl)) {
                    if (isFree||AppConfig.getInstance().getUserData().getUser().getMembertype()!= 0||channelListInfo.hadbuy!=0){
                        if (!NetUtils.isWifi(AliyunVideoPlayerActivity.this)) {
                            dialogWF.setDialogDefaultLayout("当前非WIFI网络，播放视频可能会产生移动流量费用");
                            dialogWF.show();
                        } else {
                            playVideoWithUrl(videoUrl);
                        }
                    }else {
                        LogUtil.e("需要付费观看该视频，是否免费："+isFree+",是否购买："+channelListInfo.hadbuy);
                    }
                }
            }
        });
    }

    /**
     * 通过vid播放
     */
    private void playVideoWithId(String vid, boolean checkWifi) {
        // With checkWifi true, mobile networks get the warning and return; the dialog's confirm
        // handler calls back in with checkWifi false.
        if (checkWifi && !NetUtils.isWifi(this)) {
            dialogWF.setDialogDefaultLayout("当前非WIFI网络，播放视频可能会产生移动流量费用");
            dialogWF.show();
            return;
        }
        // Hides the pay overlay because playback is now starting.
        noVipText.setVisibility(View.GONE);
        // The STS credentials come from PlayParameter constants; only the vid comes from the
        // server record.
        AliyunVidSts vidSts = new AliyunVidSts();
        vidSts.setVid(vid);
        vidSts.setAcId(PlayParameter.PLAY_PARAM_AK_ID);
        vidSts.setAkSceret(PlayParameter.PLAY_PARAM_AK_SECRE);
        vidSts.setSecurityToken(PlayParameter.PLAY_PARAM_SCU_TOKEN);
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.setVidSts(vidSts);
        }
        // Each playback start posts a new view record, and recordId is overwritten with the newest
        // id.
        doRecord();
    }

    /**
     * 通过地址播放
     */
    private void playVideoWithUrl(String url) {
        // Off Wi-Fi, a URL plays only after the user has accepted the warning dialog; until then
        // each call shows the dialog instead.
        if (!mobileDataAccepted && !NetUtils.isWifi(this)) {
            dialogWF.setDialogDefaultLayout("当前非WIFI网络，播放视频可能会产生移动流量费用");
            dialogWF.show();
            return;
        }
        noVipText.setVisibility(View.GONE);
        // The URL is wrapped as a local source; the player handles both remote and local addresses
        // this way.
        AliyunLocalSource.AliyunLocalSourceBuilder builder = new AliyunLocalSource.AliyunLocalSourceBuilder();
        builder.setSource(url);
        AliyunLocalSource localSource = builder.build();
        mAliyunVodPlayerView.setLocalSource(localSource);
        doRecord();
    }

    /**
     * Receives the result of the core SDK's initialisation.
     */
    ValreRexCoreHandler coreHandler = new ValreRexCoreHandler() {
        @Override
        public void initCallback(String resultCode, String resultMsg, ValreRexCoreSdk valreRexCoreSdk) {
            // The SDK instance is stored even when null. Only a non-null instance retries the
            // auth, so a failed init stops here, and the next serviceAuth call tries init again.
            HNApplication.sdk=valreRexCoreSdk;
            if (valreRexCoreSdk != null) {
                serviceAuth(channelListInfo.channelid);
            }
        }
    };



    private WaitProgressDialog dialog;
    /**
     * 激活下单接口
     */
    private void placeOrder() {
        // The waiting dialog is held in its own field and dismissed on every response path,
        // including JSON errors and failures.
        dialog = new WaitProgressDialog(this, "正在生成订单...");
        dialog.show();
        pParams = new RequestParams();
        placeOrderBean = new RequestPlaceOrderBean();
        placeOrderBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
        placeOrderBean.setChannelid(channelListInfo.channelid);
        placeOrderBean.setPrice(channelListInfo.price);
        pParams.put("auth", new Gson().toJson(new Auth()));
        pParams.put("info", new Gson().toJson(placeOrderBean));
        HttpUtil.post(HttpDomain.IP + "/app/order/add.do", pParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            dialog.dismiss();
                            JSONObject jsonObj = new JSONObject(new String(responseBody));
                            int errCode = jsonObj.optInt("errCode");
                            // Both 0 and 1 count as "order ready". The order number is handed to
                            // PayModeActivity with the video summary, and buy makes onResume
                            // reload the bought state afterwards.
                            if (errCode == 0 || 1 == errCode) {
                                //可以支付
                                LogUtil.e("下单成功");
                                Intent intent = new Intent(AliyunVideoPlayerActivity.this, PayModeActivity.class);
                                buy=true;
                                intent.putExtra("bean", channelListInfo);
                                intent.putExtra("orderNo", jsonObj.optString("orderNum"));
                                startActivityForResult(intent, 0);
                            } else if (-100 == errCode) {
                                reLogin(true,1);
                            } else {
                                ToastUtil.show(jsonObj.optString("msg"));
                            }
                        } catch (JSONException e) {
                            dialog.dismiss();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        dialog.dismiss();
                        ToastUtil.show("请求失败");
                    }
                });
    }


    /**
     * 点赞接口
     */
    private void getAddLikes() {
        // A like needs both a network and a login; without a login the user is sent to the login
        // screen and nothing is posted.
        if (!NetUtil.isNetDeviceAvailable(HNApplication.app)) {
            showToast(R.string.network_is_not_available);
            return;
        }
        if (!HNApplication.app.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        String videoid = channelListInfo.channelid;
        String userid = AppConfig.getInstance().getUserData().getUser().getId() + "";
        Request request = RequestMaker.getInstance().addLikes(userid, videoid);
        showProgressDialog();
        getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<BaseResponse>() {
            @Override
            public void onComplete(BaseResponse result, String msg) {
                dismissProgressDialog();
                if (null != result) {
                    if (result.errCode == 0) {
                        showToast(result.msg);
                        // After a successful like, the total is fetched again rather than
                        // incremented locally.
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

    /**
     * 全部点赞数
     */
    private void getAllLikes() {
        // Fetches the like total for the video; no login is needed for this call.
        if (!NetUtil.isNetDeviceAvailable(HNApplication.app)) {
            showToast(R.string.network_is_not_available);
            return;
        }
        String videoid = channelListInfo.channelid;
        Request request = RequestMaker.getInstance().getAllLikes(videoid);
        getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<LikesCountResponse>() {
            @Override
            public void onComplete(LikesCountResponse result, String msg) {
                if (null != result) {
                    if (result.errCode == 0) {
                        tv_video_zan_count.setText(String.valueOf(result.count));
                    }
                } else {
                    showToast("服务器返回数据为空");
                }
            }

        });
    }

    /**
     * Mirrors the server's favourite state. Only getIsColl sets it, and the favourite click uses
     * it to choose between add and remove.
     */
    private boolean isColl = false;

    /**
     * 添加收藏
     */
    private void getAddFavorites() {
        if (!NetUtil.isNetDeviceAvailable(HNApplication.app)) {
            showToast(R.string.network_is_not_available);
            return;
        }
        if (!HNApplication.app.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // The favourite entry carries the video's title, image, duration and view count; type "1"
        // marks it as a video.
        cParams = new RequestParams();
        cBean = new RequestCollVideoOrInformationBean();
        cParams.put("auth", new Gson().toJson(new Auth()));
        cBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
        cBean.setItemid(channelListInfo.channelid);
        cBean.setTitle(channelListInfo.channelname);
        cBean.setImg(channelListInfo.img);
        cBean.setType("1");
        cBean.setDuration(channelListInfo.duration);
        cBean.setViews(channelListInfo.count);
        cParams.put("info", new Gson().toJson(cBean));

        HttpUtil.post(HttpDomain.IP + "/app/favorites/add.do", cParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            int errCode = new JSONObject(new String(responseBody)).optInt("errCode");
                            if (errCode == 0) {
                                ToastUtil.show("操作成功");
                                // On success the state is queried again instead of flipped
                                // locally, so the icon always follows the server's answer.
                                getIsColl();
                            } else if (-100 == errCode) {
                                reLogin(true,1);
                            }else {
                                ToastUtil.show(new JSONObject(new String(responseBody)).optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        ToastUtil.show("请求服务器失败");
                    }
                });
    }

    /**
     * 取消收藏
     */
    private void cancelColl() {
        // Removing a favourite needs only the video and user ids. The request is made without the
        // network or login checks that adding uses.
        dParams = new RequestParams();
        deleteCollBean = new RequestDeleteCollBean();
        deleteCollBean.setItemid(channelListInfo.channelid);
        deleteCollBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
        dParams.put("auth", new Gson().toJson(new Auth()));
        dParams.put("info", new Gson().toJson(deleteCollBean));

        HttpUtil.post(HttpDomain.IP + "/app/favorites/deleteFavorite.do", dParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            int errCode = new JSONObject(new String(responseBody)).optInt("errCode");
                            if (errCode == 0) {
                                ToastUtil.show("取消成功");
                                // As with adding, the favourite state is re-read after a
                                // successful removal.
                                getIsColl();
                            } else if (-100 == errCode) {
                                reLogin(true,1);
                            } else {
                                ToastUtil.show(new JSONObject(new String(responseBody)).optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                    }
                });
    }

    /**
     * 判断是否收藏
     */
    private void getIsColl() {
        // Skipped when logged out, leaving the plain icon and isColl false.
        if (!AppConfig.getInstance().getIsLogin()) return;
        isParams = new RequestParams();
        isCollVideoBean = new RequestIsCollVideoBean();
        isCollVideoBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
        isCollVideoBean.setVideoid(channelListInfo.channelid);
        isParams.put("auth", new Gson().toJson(new Auth()));
        isParams.put("info", new Gson().toJson(isCollVideoBean));
        HttpUtil.post(HttpDomain.IP + "/app/likes/queryCount.do", isParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            int errCode = new JSONObject(new String(responseBody)).optInt("errCode");
                            if (errCode == 0) {
                                // Within a successful response, type 1 means the video is a
                                // favourite. Any other type shows the plain icon and clears
                                // isColl.
                                int type = new JSONObject(new String(responseBody)).optInt("type");
                                if (type == 1) {
                                    isCollImage.setImageResource(R.mipmap.ic_my_y_fav);
                                    isColl = true;
                                } else if (-100 == errCode) {
                                    reLogin(true,1);
                                } else {
                                    isCollImage.setImageResource(R.mipmap.my_fav);
                                    isColl = false;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                    }
                });
    }


    /**
     * One-based page number shared by refresh (reset to 1) and load-more (incremented).
     */
    private int currentPage = 1;

    /**
     * 获取评论列表
     */
    private void getMyCommentaryInfo() {
        // Replaces the whole comment list with page currentPage. It is used for the first load and
        // for pull-to-refresh.
        if (!NetUtil.isNetDeviceAvailable(this)) {
            showToast(R.string.network_is_not_available);
            return;
        }
        String videoid = channelListInfo.channelid;

        Request request = RequestMaker.getInstance().getMyCommentaryInfo(videoid,
                String.valueOf(currentPage), String.valueOf(pageSize));
        if (flag) {
            showProgressDialog();
        }
        getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MyCommentaryResponse>() {

            @Override
            public void onComplete(MyCommentaryResponse result, String msg) {
                // The flag decides which indicator to close: the progress dialog on a normal load,
                // or the pull-to-refresh header after a refresh.
                if (flag) {
                    dismissProgressDialog();
                } else {
                    xlistview.stopRefresh();
                }
                if (null != result) {
                    if (result.errCode == 0) {

                        // A missing list is treated as empty, so the adapter is cleared and "no
                        // comments" data is shown instead of old rows.
                        if (result.myCommentaryBeans == null) {
                            result.myCommentaryBeans = new ArrayList<MyCommentaryBean>();
                        }
                        if (result.myCommentaryBeans != null) {
                            myCommentaryBeans = result.myCommentaryBeans;
                            // Sorting the raw beans newest-first before flattening puts each
                            // comment, together with its replies, in time order.
                            myCommentaryCompare();//评论时间排序
                            commentaryOrReplyList = getCommentaryList(myCommentaryBeans);
                            myCommentaryAdapter.setCommentaryOrReplyList(commentaryOrReplyList);
                            xlistview.setAdapter(myCommentaryAdapter);
                            myCommentaryAdapter.notifyDataSetChanged();
                            // Scrolls the outer NestedScrollView back to the top after the list is
                            // rebuilt.
                            nestedScrollView.scrollTo(0, 0);
                        }
                    }
                } else {
                    showToast("服务器返回数据为空");
                }
            }
        });
    }

    /**
     * 获取评论列表更多
     */
    private void getMoreMyCommentaryInfo() {
        // Fetches the next page and appends it to myCommentaryBeans. The whole list is then
        // re-sorted and flattened again.
        if (!NetUtil.isNetDeviceAvailable(this)) {
            showToast(R.string.network_is_not_available);
            return;
        }
        String videoid = channelListInfo.channelid;

        Request request = RequestMaker.getInstance().getMyCommentaryInfo(videoid,
                String.valueOf(currentPage), String.valueOf(pageSize));
        getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MyCommentaryResponse>() {

            @Override
            public void onComplete(MyCommentaryResponse result, String msg) {
                xlistview.stopLoadMore();
                if (null != result) {
                    if (result.errCode == 0) {
                        if (result.myCommentaryBeans != null) {
                            myCommentaryBeans.addAll(result.myCommentaryBeans);
                            myCommentaryCompare();
                            commentaryOrReplyList = getCommentaryList(myCommentaryBeans);
                            myCommentaryAdapter.setCommentaryOrReplyList(commentaryOrReplyList);
                            myCommentaryAdapter.notifyDataSetChanged();
                            // 如果加载出来的数据不满一页时
                            if (result.myCommentaryBeans.size() < pageSize)
                                // 让加载更多功能为false
                                xlistview.setPullLoadEnable(false);
                            else xlistview.setPullLoadEnable(true);
                        } else {
                            xlistview.setPullLoadEnable(false);
                        }
                    }
                } else {
                    // A null response rolls the page back, so the next load-more asks for the same
                    // page again.
                    currentPage--;
                    showToast("服务器返回数据为空");
                }
            }
        });
    }

    //上传观看记录
    private void doRecord() {
        // Only for logged-in users. The record id the server returns is kept for updateRecord,
        // which reports the watched time when the page closes.
        if (!AppConfig.getInstance().getIsLogin()) return;
        RequestParams params = new RequestParams();
        VideoRecordBean bean = new VideoRecordBean();
        bean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
        bean.setVideoid(channelListInfo.channelid);
        bean.setVideoname(channelListInfo.channelname);
        params.put("auth", new Gson().toJson(new Auth()));
        params.put("info", new Gson().toJson(bean));
        com.brameria.hnmedical.video.util.LogUtil.log("请求参数：" + params.toString());
        HttpUtil.post(HttpDomain.IP + "/app/viewrecord/record.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                com.brameria.hnmedical.video.util.LogUtil.log("返回结果：" + new String(responseBody));
                try {
                    int errCode = new JSONObject(new String(responseBody)).optInt("errCode");
                    if (errCode == 0) {
                        VideoRecordInfoBean infoBean = JSON.parseObject(new String(responseBody), VideoRecordInfoBean.class);
                        if (infoBean != null && infoBean.getRecord() != null) {
                            recordId = infoBean.getRecord().getId();
                            com.brameria.hnmedical.video.util.LogUtil.log("插入视频观看记录:" + recordId);
                            // The record's cname, when present, replaces the action bar title
                            // taken from the intent.
                            if (!TextUtils.isEmpty(infoBean.getRecord().getCname()))
                                mActionbar.setTitleTxt(infoBean.getRecord().getCname());//设置标题
                        }
                    } else if (-100 == errCode) {
                        reLogin(true,1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                com.brameria.hnmedical.video.util.LogUtil.log(String.valueOf(responseBody));
            }
        });
    }

    /**
     * Orders comments newest first by comparing posttime strings in reverse. This matches time
     * order only when all posttime values share one fixed-width format.
     */
    class sortClass implements Comparator<MyCommentaryBean> {
        @Override
        public int compare(MyCommentaryBean a, MyCommentaryBean b) {
            //按照评论发表的时间由晚到早
            int f = b.posttime.compareTo(a.posttime);
            return f;

        }
    }

    /**
     * 判断用户是否已完善头像、昵称、职业，未完善则提示去完善资料
     */
    private boolean isUserData() {

        // Avatar, nickname and job must all be non-empty before the user may comment or reply.
        // Otherwise the hint dialog offers a jump to the profile screen and the method returns
        // false.
        String imgurl = AppConfig.getInstance().getUserData().getUser().getImgurl();
        String nickname = AppConfig.getInstance().getUserData().getUser().getNickname();
        String job = AppConfig.getInstance().getUserData().getUser().getJob();
        if (TextUtils.isEmpty(imgurl) || TextUtils.isEmpty(nickname) || TextUtils.isEmpty(job)) {
            dialogHint.setDialogDefaultLayout("请您先完善头像/昵称/职业等资料，才能操作圈子哦！");
            dialogHint.show();
            // The confirm listener is attached again each time the prompt is shown, replacing the
            // one set on the previous call.
            dialogHint.setOnDialogConfirmOrCancelListener(new HNDialog.OnDialogConfirmOrCancelListener() {
                @Override
                public void onDialogConfirmListener() {
                    Intent intent = new Intent(AliyunVideoPlayerActivity.this, BasicsDocumentActivity.class);
                    startActivity(intent);
                    dialogHint.dismiss();

                }

                @Override
                public void onDialogCancelListener() {
                    dialogHint.dismiss();
                }
            });
            return false;
        }
        return true;
    }

    /**
     * 初始化视频尺寸
     */
    private void initVideoSize() {
        RelativeLayout.LayoutParams aliVcVideoViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The height is 16:9 of the screen width, using integer division first. For example, 1080
        // / 16 = 67 and 67 * 9 = 603, whereas updatePlayerViewMode's float form gives 607.
        aliVcVideoViewLayoutParams.height = ScreenUtils.getWidth(this)
                / 16
                * 9;
        mAliyunVodPlayerView.setLayoutParams(aliVcVideoViewLayoutParams);

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles only the keyboard's send action from et_input. Any other action returns false so
        // the system handles it.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEND:
                //获取输入内容文本框
                comment = et_input.getText().toString().trim();
                // The trimmed text must not be empty or spaces only. Only reply mode ("回复:") sends
                // anything from this path; plain text outside reply mode is cleared without
                // posting.
                if ((comment != null) && !"".equals(comment) && !TextUtils.isEmpty(comment.replace(" ", ""))) {
                    if ("回复:".equals(tvTextview.getText().toString().trim())) {
                        String userId = AppConfig.getInstance().getUserData().getUser().getId() + "";
                        if (object instanceof CommentaryBean) {
                            CommentaryBean b = (CommentaryBean) object;
                            //被评论人的ID
                            if (userId.equals(b.userid)) {
                                ToastUtil.show("不能回复自己哦");
                                return true;
                            }
                            getAddReply(b.nickname, b.userid, b.commentid);
                        } else if (object instanceof ReplyBean) {
                            ReplyBean rb = (ReplyBean) object;
                            if (userId.equals(rb.atusierid)) {//被@人的ID
                                ToastUtil.show("不能回复自己哦");
                                return true;
                            }
                            getAddReply(rb.atnickname, rb.atusierid, rb.rcommentid);
                        }
                    }
                } else {
                    showToast("请输入评论的内容");
                }
                // Whatever happened, the input is cleared, reply mode ends, the commentary row
                // hides and the keyboard closes.
                et_input.setText("");
                tvTextview.setText("");
                tvTextview.setVisibility(View.GONE);
                rl_commentary.setVisibility(View.GONE);
                hintKbTwo();
                return true;

        }
        return false;
    }

    /**
     * 隐藏软键盘
     */
    public void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active and some view holds focus,
        // since the window token comes from that view.
        if (imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void getAddComment() {
        // Posts the text held in the comment field. Callers must set comment first, which the
        // input dialog's send listener does.
        if (!NetUtil.isNetDeviceAvailable(HNApplication.app)) {
            showToast(R.string.network_is_not_available);
            return;
        }
        if (!HNApplication.app.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        final String videoid = channelListInfo.channelid;
        final String nickname = AppConfig.getInstance().getUserData().getUser().getNickname();
        final String img = AppConfig.getInstance().getUserData().getUser().getImgurl();
        final String userid = AppConfig.getInstance().getUserData().getUser().getId() + "";
        final Request request = RequestMaker.getInstance().addComment(videoid, userid, comment, nickname, img);
        showProgressDialog();
        getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<AddCommentResponse>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onComplete(AddCommentResponse result, String msg) {
                dismissProgressDialog();
                if (null != result) {
                    if (result.errCode == 0) {//评论成功
                        // The new row is built from the server's echo of text, avatar, nickname
                        // and time, plus the known user and video ids.
                        CommentaryBean c = new CommentaryBean();
                        c.comment = result.addCommentInfo.comment;
                        c.img = result.addCommentInfo.img;
                        c.nickname = result.addCommentInfo.nickname;
                        c.posttime = result.addCommentInfo.posttime;
                        c.userid = userid;
                        c.videoid = videoid;

                        // The new comment goes to the head of the flattened list, which matches
                        // the newest-first order. The adapter is then reset and invalidated.
                        commentaryOrReplyList.add(0, c);
                        myCommentaryAdapter.setCommentaryOrReplyList(commentaryOrReplyList);
                        xlistview.setAdapter(myCommentaryAdapter);
                        // 通知XListView重新加入lists列表中的元素
                        myCommentaryAdapter.notifyDataSetInvalidated();

                        // 让listView滚动定位到评论的位置
                        xlistview.setSelectionFromTop(2, 0);
                        showToast(result.msg);
                    }
                } else {
                    showToast("服务器返回数据为空");
                }
            }
        });
    }

    private void getAddReply(final String atnickname, final String atuserid, final String rcommentid) {
        if (!NetUtil.isNetDeviceAvailable(HNApplication.app)) {
            showToast(R.string.network_is_not_available);
            return;
        }
        if (!HNApplication.app.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        final String videoid = channelListInfo.channelid;
        final String nickname = AppConfig.getInstance().getUserData().getUser().getNickname();
        // The reply text is captured now from the shared comment field, before the request runs
        // asynchronously.
        final String reply = comment;
        final String img = AppConfig.getInstance().getUserData().getUser().getImgurl();
        final String userid = AppConfig.getInstance().getUserData().getUser().getId() + "";
        final Request request = RequestMaker.getInstance().addReply(atnickname, atuserid,
                rcommentid, userid, reply, nickname, img);
        showProgressDialog();
        getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<AddReplyResponse>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onComplete(AddReplyResponse result, String msg) {
                dismissProgressDialog();
                if (null != result) {
                    if (result.errCode == 0) {// 成功
                        // The reply row combines the server's echo (text, avatar, nickname, time)
                        // with the target's nickname and id and the comment id it belongs to.
                        ReplyBean r = new ReplyBean();

                        r.reply = result.addReplyInfo.reply;// 发表的评论内容

                        r.rimg = result.addReplyInfo.rimg;// 发表人的头像URL

                        r.rnickname = result.addReplyInfo.rnickname;// 评论人的昵称

                        r.rposttime = result.addReplyInfo.rposttime;// 发表的时间

                        r.atnickname = atnickname;
                        r.atusierid = atuserid;
                        r.ruserid = userid;
                        r.rcommentid = rcommentid;
                        // The reply goes right below the clicked row (adapter index position_reply
                        // - 1).
                        commentaryOrReplyList.add(position_reply, r);
                        myCommentaryAdapter.setCommentaryOrReplyList(commentaryOrReplyList);
                        xlistview.setAdapter(myCommentaryAdapter);

                        // 通知XListView重新加入lists列表中的元素
                        myCommentaryAdapter.notifyDataSetInvalidated();
                        // Scrolls so the row at position_reply, the new reply, sits at the top of
                        // the list.
                        xlistview.setSelectionFromTop(position_reply, 0);
                        showToast(result.msg);
                    }
                } else {
                    showToast("服务器返回数据为空");
                }
            }
        });
    }
    @Override
    public void leftOnClickListener(View view) {
        // Goes through the overridden finish(), so the watched time is reported before the page
        // closes.
        finish();
    }

    @Override
    public void rightOnClickListener(View view) {

    }

    /**
     * Static, so only the WeakReference links it to the activity. Events that arrive after the
     * activity has been collected are dropped.
     */
    private static class MyPrepareListener implements IAliyunVodPlayer.OnPreparedListener {

        private WeakReference<AliyunVideoPlayerActivity> activityWeakReference;

        public MyPrepareListener(AliyunVideoPlayerActivity activity) {
            activityWeakReference = new WeakReference<AliyunVideoPlayerActivity>(activity);
        }

        @Override
        public void onPrepared() {
            AliyunVideoPlayerActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onPrepared();
            }
        }

    }

    private void onPrepared() {
    }

    /**
     * Forwards the player view's reconnect and disconnect events to the activity's handlers
     * through the weak reference.
     */
    private class MyNetConnectedListener implements AliyunVodPlayerView.NetConnectedListener {
        WeakReference<AliyunVideoPlayerActivity> weakReference;

        public MyNetConnectedListener(AliyunVideoPlayerActivity activity) {
            weakReference = new WeakReference<AliyunVideoPlayerActivity>(activity);
        }

        @Override
        public void onReNetConnected(boolean isReconnect) {
            weakReference.get().onReNetConnected(isReconnect);
        }

        @Override
        public void onNetUnConnected() {
            weakReference.get().onNetUnConnected();
        }
    }

    private class MyPlayViewClickListener implements AliyunVodPlayerView.OnPlayerViewClickListener {

        @Override
        public void onClick(AliyunScreenMode screenMode, AliyunVodPlayerView.PlayViewType viewType) {
            if (viewType == AliyunVodPlayerView.PlayViewType.Download) {
            }
        }

    }


    /**
     * 网络重连提示
     *
     * @param isReconnect
     */
    private void onReNetConnected(boolean isReconnect) {
    }

    /**
     * 网络断开提示
     */
    private void onNetUnConnected() {
        // Only records the error state; playback and the UI are not changed here.
        currentError = ErrorInfo.UnConnectInternet;
    }

    /**
     * Forwards the end of playback to onCompletion when the activity is still reachable.
     */
    private static class MyCompletionListener implements IAliyunVodPlayer.OnCompletionListener {

        private WeakReference<AliyunVideoPlayerActivity> activityWeakReference;

        public MyCompletionListener(AliyunVideoPlayerActivity activity) {
            activityWeakReference = new WeakReference<AliyunVideoPlayerActivity>(activity);
        }

        @Override
        public void onCompletion() {
            AliyunVideoPlayerActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onCompletion();
            }

        }

    }

    private void onCompletion() {
        // After playback ends, updateRecord reports the total duration instead of the current
        // position.
        isPlayCom=true;
    }

    private static class MyFrameInfoListener implements IAliyunVodPlayer.OnFirstFrameStartListener {

        private WeakReference<AliyunVideoPlayerActivity> activityWeakReference;

        public MyFrameInfoListener(AliyunVideoPlayerActivity activity) {
            activityWeakReference = new WeakReference<AliyunVideoPlayerActivity>(activity);
        }

        @Override
        public void onFirstFrameStart() {
            AliyunVideoPlayerActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onFirstFrameStart();
            }
        }
    }

    private void onFirstFrameStart() {
    }


    /**
     * Forwards both success and failure of a quality switch, including the player's error code and
     * message.
     */
    private static class MyChangeQualityListener implements IAliyunVodPlayer.OnChangeQualityListener {
        private WeakReference<AliyunVideoPlayerActivity> activityWeakReference;

        public MyChangeQualityListener(AliyunVideoPlayerActivity activity) {
            activityWeakReference = new WeakReference<AliyunVideoPlayerActivity>(activity);
        }

        @Override
        public void onChangeQualitySuccess(String finalQuality) {
            AliyunVideoPlayerActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onChangeQualitySuccess(finalQuality);
            }
        }

        @Override
        public void onChangeQualityFail(final int code, final String msg) {
            AliyunVideoPlayerActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onChangeQualityFail(code, msg);
            }
        }
    }

    private void onChangeQualitySuccess(String finalQuality) {
        // Each result adds a timestamped line to logStrs and shows a short toast.
        logStrs.add(format.format(new Date()) + getString(R.string.log_change_quality_success));
        Toast.makeText(getApplicationContext(), getString(R.string.log_change_quality_success), Toast.LENGTH_SHORT).show();
    }

    void onChangeQualityFail(int code, String msg) {
        logStrs.add(format.format(new Date()) + getString(R.string.log_change_quality_fail) + " : " + msg);

        Toast.makeText(getApplicationContext(), getString(R.string.log_change_quality_fail), Toast.LENGTH_SHORT).show();
    }

    private static class MyOnUrlTimeExpiredListener implements IAliyunVodPlayer.OnUrlTimeExpiredListener {
        WeakReference<AliyunVideoPlayerActivity> weakReference;

        public MyOnUrlTimeExpiredListener(AliyunVideoPlayerActivity activity) {
            weakReference = new WeakReference<AliyunVideoPlayerActivity>(activity);
        }

        @Override
        public void onUrlTimeExpired(String vid, String quality) {
            weakReference.get().onUrlTimeExpired(vid, quality);
        }
    }

    /**
     * 播放凭证过期的回调
     *
     * @param vid
     * @param quality
     */
    private void onUrlTimeExpired(final String vid, final String quality) {
    }

    private void hideShowMoreDialog(boolean isLand,AliyunScreenMode screenMode) {
        // Returning to the small screen closes the more-options dialog. The new mode is stored for
        // onBackPressed in every case.
        if (showMoreDialog != null && screenMode == AliyunScreenMode.Small) {
            showMoreDialog.dismiss();
        }
        currentScreenMode = screenMode;
    }

    /**
     * Passes the player's orientation changes on to hideShowMoreDialog.
     */
    private static class MyOrientationChangeListener implements AliyunVodPlayerView.OnOrientationChangeListener {
        private final WeakReference<AliyunVideoPlayerActivity> weakReference;

        public MyOrientationChangeListener(AliyunVideoPlayerActivity activity) {
            weakReference = new WeakReference<AliyunVideoPlayerActivity>(activity);
        }

        @Override
        public void orientationChange(boolean from, AliyunScreenMode currentMode) {
            weakReference.get().hideShowMoreDialog(from, currentMode);
        }
    }

    /**
     * Forwards the player's stopped event to onStopped when the activity is still reachable.
     */
    private static class MyStoppedListener implements IAliyunVodPlayer.OnStoppedListener {
        private WeakReference<AliyunVideoPlayerActivity> activityWeakReference;

        public MyStoppedListener(AliyunVideoPlayerActivity activity) {
            activityWeakReference = new WeakReference<AliyunVideoPlayerActivity>(activity);
        }

        @Override
        public void onStopped() {
            AliyunVideoPlayerActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onStopped();
            }

        }

    }

    /**
     * 播放器停止回调
     */
    private void onStopped() {
    }
    /**
     * Opens the more-options dialog when the player's control bar asks for it.
     */
    private static class MyShowMoreClickLisener implements ControlView.OnShowMoreClickListener {

        WeakReference<AliyunVideoPlayerActivity> weakReference;

        MyShowMoreClickLisener(AliyunVideoPlayerActivity activity) {
            weakReference = new WeakReference<AliyunVideoPlayerActivity>(activity);
        }

        @Override
        public void showMore() {
            AliyunVideoPlayerActivity activity = weakReference.get();
            activity.showMore(activity);
        }
    }

    /**
     * 显示更多弹窗
     */
    private void showMore(AliyunVideoPlayerActivity activity) {
        // A new dialog is created on each call and replaces the stored one, which
        // hideShowMoreDialog dismisses later.
        showMoreDialog = new AlivcShowMoreDialog(activity);
        AliyunShowMoreValue mMoreValue = new AliyunShowMoreValue();
        // The panel starts from the player's current speed, volume and brightness, so its controls
        // open at the live values.
        mMoreValue.setSpeed(mAliyunVodPlayerView.getCurrentSpeed());
        mMoreValue.setVolume(mAliyunVodPlayerView.getCurrentVolume());
        mMoreValue.setScreenBrightness(mAliyunVodPlayerView.getCurrentScreenBrigtness());

        MyVideoShowMoreView showMoreView = new MyVideoShowMoreView(activity, mMoreValue);
        showMoreDialog.setContentView(showMoreView);
        showMoreDialog.show();
        showMoreView.setOnSpeedCheckedChangedListener(new MyVideoShowMoreView.OnSpeedCheckedChangedListener() {
            @Override
            public void onSpeedChanged(RadioGroup group, int checkedId) {
                // Each speed radio button maps to one SpeedValue; an id that matches none leaves
                // the speed unchanged.
                if (checkedId == R.id.rb_speed_normal) {
                    mAliyunVodPlayerView.changeSpeed(SpeedValue.One);
                } else if (checkedId == R.id.rb_speed_onequartern) {
                    mAliyunVodPlayerView.changeSpeed(SpeedValue.OneQuartern);
                } else if (checkedId == R.id.rb_speed_onehalf) {
                    mAliyunVodPlayerView.changeSpeed(SpeedValue.OneHalf);
                } else if (checkedId == R.id.rb_speed_twice) {
                    mAliyunVodPlayerView.changeSpeed(SpeedValue.Twice);
                }

            }
        });

        showMoreView.setOnLightSeekChangeListener(new MyVideoShowMoreView.OnLightSeekChangeListener() {
            @Override
            public void onStart(SeekBar seekBar) {

            }

            @Override
            public void onProgress(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar's progress is passed straight to the player as the brightness
                // value, without scaling.
                mAliyunVodPlayerView.setCurrentScreenBrigtness(progress);
            }

            @Override
            public void onStop(SeekBar seekBar) {

            }
        });

        showMoreView.setOnVoiceSeekChangeListener(new MyVideoShowMoreView.OnVoiceSeekChangeListener() {
            @Override
            public void onStart(SeekBar seekBar) {

            }

            @Override
            public void onProgress(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar's progress is likewise passed straight to the player as the volume.
                mAliyunVodPlayerView.setCurrentVolume(progress);
            }

            @Override
            public void onStop(SeekBar seekBar) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layout is corrected for the current orientation before the player resumes.
        updatePlayerViewMode();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onResume();
        }
        AppManager.getAppManager().addActivity(this);
        // After an order, the video info is reloaded so the bought state and the pay layout
        // reflect the payment.
        if (buy) {
            getVideoInfo(channelListInfo.channelid);
            buy = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAliyunVodPlayerView != null) {
            // Forwards the stop to the player view, which is null once onDestroy has run.
            mAliyunVodPlayerView.onStop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the portrait or landscape layout when the configuration changes.
        updatePlayerViewMode();
    }

    /**
     * 切换播放器显示模式
     */
    private void updatePlayerViewMode() {
        // Portrait shows the bottom bar, status bar view and action bar, clears fullscreen and
        // gives the player a 16:9 height. For example, a width of 1080 gives (int) 607.5 = 607.
        // Landscape hides those bars and makes the player fill the screen. Any other orientation
        // changes nothing.
        if (mAliyunVodPlayerView != null) {
            int orientation = this.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏
                ll_bottom.setVisibility(View.VISIBLE);
                ImmersionBar.with(this).getBarParams().statusBarView.setVisibility(View.VISIBLE);
                mActionbar.setVisibility(View.VISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);//设置尺寸

                RelativeLayout.LayoutParams aliVcVideoViewLayoutParams = (RelativeLayout.LayoutParams) mAliyunVodPlayerView.getLayoutParams();
                aliVcVideoViewLayoutParams.height = (int) (ScreenUtils.getWidth(this) * 9.0f / 16);
                aliVcVideoViewLayoutParams.width= ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                ll_bottom.setVisibility(View.GONE);
                // Devices matched by isStrangePhone skip the fullscreen window flag and the
                // immersive system UI flags; only the bars inside the layout are hidden.
                if (!isStrangePhone()) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
                ImmersionBar.with(this).getBarParams().statusBarView.setVisibility(View.GONE);
                mActionbar.setVisibility(View.GONE);
                RelativeLayout.LayoutParams aliVcVideoViewLayoutParams = (RelativeLayout.LayoutParams) mAliyunVodPlayerView.getLayoutParams();
                aliVcVideoViewLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                aliVcVideoViewLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released and its field cleared, so later null checks (onKeyDown, onStop)
        // skip it.
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onDestroy();
            mAliyunVodPlayerView = null;
        }
        AppManager.getAppManager().finishActivity(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // The rich-text renderer is released after the base teardown, if a description was ever
        // rendered.
        if (richText!=null){
            richText.clear();
            richText=null;
        }
    }

    private boolean isPlayCom=false;
    private int currentTime=0;
    /**
     * Id returned by the latest doRecord call and sent back by updateRecord; it stays 0 if no
     * record was created.
     */
    private int recordId;
    private void updateRecord() {
        // Sends nothing when logged out, before any video data exists, or when the video is paid
        // and the user has neither bought it nor a membership.
        if (!AppConfig.getInstance().getIsLogin()) return;
        if (channelListInfo==null)return;
        if (!isFree&&AppConfig.getInstance().getUserData().getUser().getMembertype()== 0&&channelListInfo.hadbuy==0){
            LogUtil.e("需要付费观看该视频，是否免费："+isFree+",是否购买："+channelListInfo.hadbuy);
            return;
        }
        RequestParams params = new RequestParams();
        VideoUpdateBean bean = new VideoUpdateBean();
        bean.setId(recordId+"");
        try {
            // A finished video reports its total length, otherwise the current position. A
            // cancelled mobile-data warning forces 0. If reading the player throws, nothing is
            // sent.
            if (isPlayCom){
                currentTime=mAliyunVodPlayerView.getTotalDuration();
                Log.e("error_code","isPlayCom:true: currentTime=="+currentTime);
            }else {
                currentTime=mAliyunVodPlayerView.getCurrentDuration();
                Log.e("error_code","isPlayCom:false: currentTime"+currentTime);
            }
            if (isCancelDialog)currentTime=0;
        } catch (Exception e) {
            e.fillInStackTrace();
            com.brameria.hnmedical.video.util.LogUtil.log("更新观看记录获取播放时间 报错");
            return;
        }
        // The player gives milliseconds and the server gets whole seconds. For example, 125400 ms
        // / 1000 = 125, and abs() keeps the value non-negative.
        bean.setDuration(Math.abs(currentTime/1000)+"");
        params.put("auth", new Gson().toJson(new Auth()));
        params.put("info", new Gson().toJson(bean));
        com.brameria.hnmedical.video.util.LogUtil.log(params.toString());
        HttpUtil.post(HttpDomain.IP + "/app/viewrecord/updateRecord.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headerArr, byte[] bytes) {
                try {
                    int errCode = new JSONObject(new String(bytes)).optInt("errCode");
                    if (errCode == 0) {
                        com.brameria.hnmedical.video.util.LogUtil.log("更新观看记录");
                    } else if (-100 == errCode) {
                        reLogin(true,1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headerArr, byte[] bytes, Throwable throwable) {

            }
        });
    }

    @Override
    public void finish() {
        // The record update is queued before the activity finishes. Result code 200 goes back to
        // the screen that opened this one.
        updateRecord();
        setResult(200);
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the player view does not consume the key, false is returned directly and the base
        // class never sees it.
        if (mAliyunVodPlayerView != null && !mAliyunVodPlayerView.onKeyDown(keyCode, event)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the orientation layout when focus returns, for example after a dialog or the
        // system UI was shown.
        updatePlayerViewMode();
    }

    /**
     * Fetches fresh STS credentials for a vid through VidStsUtil and returns null when that fails.
     * The vid, quality and title are then filled from the arguments.
     */
    private static class MyRefreshStsCallback implements AliyunRefreshStsCallback {

        @Override
        public AliyunVidSts refreshSts(String vid, String quality,String format,String encrpt,boolean region) {
            VcPlayerLog.d("refreshSts ", "refreshSts , vid = " + vid);
            AliyunVidSts aliyunVidSts = VidStsUtil.getVidSts(vid);
            if (aliyunVidSts == null) {
                return null;
            }
            aliyunVidSts.setVid(vid);
            aliyunVidSts.setQuality(quality);
            aliyunVidSts.setTitle(encrpt);
            return aliyunVidSts;
        }
    }

    private void showToast(String data) {
        Toast.makeText(this, data, Toast.LENGTH_SHORT).show();
    }

    private void showToast(int msgRid) {
        Toast.makeText(this, msgRid, Toast.LENGTH_SHORT).show();
    }

    public void getNetWorkDate(final Request request, HttpRequestAsyncTask.OnCompleteListener listener) {
        // Offline, only a toast is shown and the listener is not called at all.
        if (NetUtil.isNetDeviceAvailable(HNApplication.app)) {
            HNApplication.app.requestNetWork(request, listener);
        } else {
            showToast(R.string.network_is_not_available);
        }
    }

    public void showProgressDialog() {
        // A dialog that is still showing is replaced, so at most one progress dialog is tracked. A
        // BadTokenException from a closing window is caught so the call does not crash.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new WaitProgressDialog(this);
        progressDialog.setTextContent("加载中...");
        try {
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    //多态的弹出框，参数为提示的文本
    public void showProgressDialog(String msg) {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new WaitProgressDialog(this);
        progressDialog.setTextContent(msg);
        try {
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    public void dismissProgressDialog() {
        // Closes and forgets the tracked dialog; when nothing is showing, it does nothing.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * 评论列表排序
     */
    private void myCommentaryCompare() {
        // Sorts myCommentaryBeans in place, newest first, with sortClass.
        Collections.sort(myCommentaryBeans, new sortClass());
    }

    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.ll_linearLayout)
    RelativeLayout ll_linearLayout;

    private void setEditLayoutListener() {
    }

    private void setEditFocus(EditText editText) {
    }

    @Override
    public void onBackPressed() {
        // Back from full screen returns to the small player. From the small player it closes the
        // page, and in any other mode it does nothing.
        if (currentScreenMode == AliyunScreenMode.Full) {
            mAliyunVodPlayerView.changeScreenMode(AliyunScreenMode.Small);
        } else if (currentScreenMode == AliyunScreenMode.Small) {
            finish();
        }
    }



    /**
     * 获取评论的List
     *
     * @param myCommentaryBeanList
     * @return
     */
    private List<Object> getCommentaryList(List<MyCommentaryBean> myCommentaryBeanList) {
        // Flattens each comment into a CommentaryBean followed by its replies in their given
        // order. For example, comments A (2 replies) and B (none) give [A, A1, A2, B]. Each
        // replyBeans list must be non-null.
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < myCommentaryBeanList.size(); i++) {
            CommentaryBean cb = new CommentaryBean();
            cb.comment = myCommentaryBeanList.get(i).comment;
            cb.commentid = myCommentaryBeanList.get(i).commentid;
            cb.img = myCommentaryBeanList.get(i).img;
            cb.nickname = myCommentaryBeanList.get(i).nickname;
            cb.posttime = myCommentaryBeanList.get(i).posttime;
            cb.userid = myCommentaryBeanList.get(i).userid;
            cb.videoid = myCommentaryBeanList.get(i).videoid;

            list.add(cb);
            for (int j = 0; j < myCommentaryBeanList.get(i).replyBeans.size(); j++) {
                list.add(myCommentaryBeanList.get(i).replyBeans.get(j));
            }
        }
        return list;
    }

    /**
     * 初始化评论弹出框
     */
    private void initInputTextMsgDialog(View view, String hint, String content) {
        // Any earlier dialog is dismissed and dropped, so a new one is always built with the
        // current send listener.
        dismissInputDialog();
        if (view != null) {
            offsetY = view.getTop();
        }
        if (inputTextMsgDialog == null) {
            inputTextMsgDialog = new InputTextMsgDialog(this, R.style.dialog);
            // The input allows at most 1000 characters.
            inputTextMsgDialog.setMaxNumber(1000);
            inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    //点击发送按钮后，回调此方法，msg为输入的值
                    comment = msg.trim();

                    // Text that is empty or spaces only is rejected with a prompt, and nothing is
                    // sent.
                    if ((comment != null) && !"".equals(comment) && !TextUtils.isEmpty(comment.replace(" ", ""))) {

                        // Reply mode (a row was tapped) sends a reply, otherwise a comment.
                        if ("回复:".equals(tvTextview.getText().toString().trim())) {

                            String userId = AppConfig.getInstance().getUserData().getUser().getId() + "";

                            if (object instanceof CommentaryBean) {
                                CommentaryBean b = (CommentaryBean) object;
                                //被评论人的ID
                                if (userId.equals(b.userid)) {
                                    ToastUtil.show("不能回复自己哦");
                                    return;
                                }
                                getAddReply(b.nickname, b.userid, b.commentid);
                            } else if (object instanceof ReplyBean) {
                                ReplyBean rb = (ReplyBean) object;
                                if (userId.equals(rb.atusierid)) {//被@人的ID
                                    ToastUtil.show("不能回复自己哦");
                                    return;
                                }
                                getAddReply(rb.atnickname, rb.atusierid, rb.rcommentid);
                            }
                        } else {
                            getAddComment();
                        }
                    } else {
                        showToast("请输入评论的内容");
                    }

                }

                @Override
                public void dismiss() {


                }

            });
        }

        showInputTextMsgDialog();
    }

    /**
     * 显示评论弹出框
     */
    private void showInputTextMsgDialog() {

        // Shows the dialog that initInputTextMsgDialog has just built.
        inputTextMsgDialog.show();
    }

    /**
     * 关闭评论弹出框
     */
    private void dismissInputDialog() {
        // Dismisses the dialog if it is showing, then cancels it and clears the field, so the next
        // open builds a new one.
        if (inputTextMsgDialog != null) {
            if (inputTextMsgDialog.isShowing()) {
                inputTextMsgDialog.dismiss();
            }
            inputTextMsgDialog.cancel();
            inputTextMsgDialog = null;
        }
    }

}
