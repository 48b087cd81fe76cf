/*
 * Application subclass that, once privacy consent is stored, starts the image loader, city data,
 * sharing, chat, video player and crash handler, and then serves as a global hub through static
 * fields (context, app, imageLoader). Its image helpers all go through the one ImageLoader that
 * configureImageLoad sets up, so initApp must have run before any of them. getAuthJsonObject
 * builds a signed request header from the AppInfo that initApp prepares and from the login flag
 * that isLogin() refreshes. The rest of the class holds video player settings and a per-video list
 * of resume positions, kept only in memory on this instance.
 */
package com.brameria.hnmedical.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.widget.ImageView;

import cn.valrerex.sdk.common.ValreRexApplication;
import cn.valrerex.sdk.core.ValreRexCoreSdk;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSONObject;
import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.VcPlayerLog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.brameria.hnmedical.Exception.CrashHandler;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.UserDataBean;
import com.brameria.hnmedical.util.CityUtil;
import com.brameria.hnmedical.util.DateUtil;
import com.brameria.hnmedical.video.bean.AppConfig;
import com.brameria.hnmedical.video.bean.AppInfo;
import com.brameria.hnmedical.video.bean.InitBean;
import com.brameria.hnmedical.video.bean.KeyBean;
import com.brameria.hnmedical.video.network.HttpRequestAsyncTask;
import com.brameria.hnmedical.video.network.Request;
import com.brameria.hnmedical.video.util.CrcUtil;
import com.brameria.hnmedical.video.util.NetUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 全局的类
 */
public class HNApplication extends ValreRexApplication {

    /**
     * Set in onCreate before anything else, so any code running after application start can reach
     * the application context and this instance statically.
     */
    public static Context context;
    public static HNApplication app;
    public static ImageLoader imageLoader;
    private static AppInfo appInfo;
    public static List<Activity> unDestroyActivityList = new ArrayList<Activity>();
    private static boolean isLogin;
    /**
     * Shared by every image helper below; each call rebuilds it and then uses it at once.
     */
    private static DisplayImageOptions options;
    /**
     * Null until setKeyInfo is called; nothing in this class sets it.
     */
    private static KeyBean keyInfo;
    private static String passwordWithMd5 = "";
    public static ValreRexCoreSdk sdk;
    /**
     * Starts true for each process; only setCallStatus changes it.
     */
    private boolean isFirstCall = true;


    /**
     * Default for outLogType; the player settings below are plain values that the setters store
     * without any checking.
     */
    private static final int OUTLOG_CONSOLE = 0;
    private int videoDecoderType = 0;
    private int audioDecoderType = 0;
    private int outLogType = OUTLOG_CONSOLE;
    private String outlogPath = "";
    private int CpuMonitorFlag = 0;

    private String videoRenderType = "OPENGLES";
    private String audioRenderType = "OPENSLES";
    private int videoRenderID = 0;
    private int audioRenderID = 0;

    private int curFPSFlg = 0;
    private int ccFlg = 0;

    private int localCache = 0;
    private int localCacheTimeLength = 0;
    private String localCachePath = "";
    private int maxBitrate = 0;
    private int subtlDisMode = 0;

    private int logLevel = 0;
    private int trackBufferTime = 0;
    private float playSpeed = 0.0f;
    private int logcatFlag = 1;

    private int breakPointFlag = 0;
    /**
     * Each entry is a single-key map from a video id to its resume time; setBreakPointTime keeps
     * at most one entry per id.
     */
    private List<Map<String, Integer>> breakPointList = new ArrayList<Map<String, Integer>>();


    public void onCreate() {
        super.onCreate();
        context = this;
        app = this;
        // Registering lets the @Subscriber method initSDK receive InitBean events posted on the
        // default bus.
        EventBus.getDefault().register(this);
        // Once the user has agreed to the privacy policy (MainActivity.showPA) each start sets the
        // app up at once; the first start waits for that consent.
        if (getSharedPreferences("Privacyagreement", MODE_PRIVATE).getBoolean("isshow", false)) {
            initApp();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate, lets classes from secondary dex files load during
        // startup.
        MultiDex.install(this);
    }

    /**
     * Called by EventBus when an InitBean is posted; it only writes a log line.
     */
    @Subscriber
    private void initSDK(InitBean bean) {
        Log.i("initSDK()", "初始化SDK");
    }

    public void initApp() {
        Log.i("initApp()", "初始化app");
        // appInfo must be ready before any call to getAuthJsonObject, which reads its fields.
        appInfo = initAppInfo();
        MultiDex.install(this);
        // Sets the static imageLoader, which every image helper needs, so it comes before any
        // screen can load images.
        configureImageLoad();
        //通知栏，百度地址库，sharesdk，设置默认错误捕获
        setNotification(this);
        CityUtil.requestCityData();
        ShareSDK.initSDK(this);
        initHX();
        VcPlayerLog.enableLog();
        AliVcMediaPlayer.init(this);
        CrashHandler.getInstance().init(getApplicationContext());
    }

    /**
     * 初始化环信
     */
    private void initHX() {
        // Chat options: friend invitations are not accepted automatically, automatic login is off,
        // and group invitations are accepted on their own.
        EMOptions options = new EMOptions();
        options.setAcceptInvitationAlways(false);
        // 设置是否自动登录
        options.setAutoLogin(false);

        // set if accept the group invitation automatically
        options.setAutoAcceptGroupInvitation(true);
        //初始化
        EaseUI.getInstance().init(getApplicationContext(), options);
        EMClient.getInstance().setDebugMode(false);
    }

    /**
     * 根据进程号获取进程名
     *
     * @param pid
     * @return
     */
    private String getAppName(int pid) {
        // Walks the running processes and returns the name of the one whose pid matches; returns
        // null when none match.
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pid) {
                    return info.processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    /**
     * 网络图片加载框架
     */
    private void configureImageLoad() {
        imageLoader = ImageLoader.getInstance();
        // Five loader threads, a disk cache in the app's own cache directory under
        // nuonuo/imageCache with MD5-hashed file names, and a memory cache of weak references with
        // an 8 MB limit.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(5)
                .diskCache(new UnlimitedDiscCache(StorageUtils.getOwnCacheDirectory(getApplicationContext(), "nuonuo/imageCache")))//自定义缓存路径
                .diskCacheSize(50 * 1024 * 1024)//// 50 Mb
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(8 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .build();
        imageLoader.init(config);
    }

    /**
     * 设置默认错误捕获
     */
    private void configurationUncaughtException() {
        CrashHandler.getInstance().init(this);
    }


    public static void downloadImage(String uri, ImageView imageView) {
        // Placeholder image for empty, loading and failed URIs; RGB_565 uses 2 bytes per pixel,
        // half of ARGB_8888, at the cost of losing transparency.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(
                R.mipmap.ic_defualt_load) // resource or drawable
                .showImageOnLoading(R.mipmap.ic_defualt_load) // resource or drawable
                .showImageOnFail(R.mipmap.ic_defualt_load) // resource or drawable
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader.displayImage(uri, imageView, options);
    }

    //加载圆角图片
    public static void downloadImageRounded(String uri, ImageView imageView, int roundPixels) {
        // Same options as downloadImage plus a displayer that rounds the corners by roundPixels
        // pixels when the bitmap is shown.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(
                R.mipmap.ic_defualt_load) // resource or drawable
                .showImageOnLoading(R.mipmap.ic_defualt_load) // resource or drawable
                .showImageOnFail(R.mipmap.ic_defualt_load) // resource or drawable
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(roundPixels))
                .build();
        imageLoader.displayImage(uri, imageView, options);
    }

    //处理图片
    public static Bitmap getImage(String filePath, int imgSize) {
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(
                R.mipmap.ic_defualt_load) // resource or drawable
                .showImageOnLoading(R.mipmap.ic_defualt_load) // resource or drawable
                .showImageOnFail(R.mipmap.ic_defualt_load) // resource or drawable
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        Bitmap bitMap = imageLoader.loadImageSync("file://" + filePath, new ImageSize(imgSize, imgSize), options);
        return bitMap;
    }

    //加载头像
    public static void downloadHeadImage(String uri, ImageView imageView) {
        // Avatars use their own default header icon and ARGB_8888, so transparent parts of a head
        // image are kept.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(
                R.mipmap.default_header_icon) // resource or drawable
                .showImageOnLoading(R.mipmap.default_header_icon) // resource or drawable
                .showImageOnFail(R.mipmap.default_header_icon) // resource or drawable
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        imageLoader.displayImage(uri, imageView, options);
    }


    public static void downloadImage(String uri, ImageView imageView, boolean cacheInMemory) {
        // Only the memory-cache choice is up to the caller; disk caching stays on, so turning
        // memory caching off still stores the image on disk.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(
                R.mipmap.ic_defualt_load) // resource or drawable
                .showImageOnLoading(R.mipmap.ic_defualt_load) // resource or drawable
                .showImageOnFail(R.mipmap.ic_defualt_load) // resource or drawable
                .resetViewBeforeLoading(true)
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader.displayImage(uri, imageView, options);
    }


    public void requestNetWork(Request request, HttpRequestAsyncTask.OnCompleteListener onComplete) {
        // A new task is built for every request, and the listener is attached before execute so
        // that it is set when the task finishes.
        HttpRequestAsyncTask task = new HttpRequestAsyncTask();
        task.setOnCompleteListener(onComplete);
        task.execute(request);
    }


    private AppInfo initAppInfo() {
        // Starts from the configured AppInfo and adds device identifiers; a null IMSI is stored as
        // an empty string so later JSON fields are never null for it.
        AppInfo appConfigInfo = AppConfig.getAppConfigInfo(app);
        appConfigInfo.imei = NetUtil.getIMEI(getApplicationContext());
        appConfigInfo.imsi = NetUtil.getIMSI(getApplicationContext()) == null ? "" : NetUtil.getIMSI(getApplicationContext());
        return appConfigInfo;
    }

    /**
     * Null until initApp has run, which on a first start happens only after privacy consent.
     */
    public AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * 是否处于为登录状态
     *
     * @return
     */
    public boolean isLogin() {
        // Refreshes the static flag that getAuthJsonObject reads, so call this before building a
        // header to make it match the current login state.
        isLogin = com.brameria.hnmedical.util.AppConfig.getInstance().getIsLogin();
        return isLogin;
    }

    /**
     * 返回秘钥
     *
     * @return
     */
    public static KeyBean getKeyInfo() {
        return keyInfo;
    }

    /**
     * 设置秘钥
     *
     * @param keyInfo
     */
    public static void setKeyInfo(KeyBean keyInfo) {
        HNApplication.keyInfo = keyInfo;
    }

    /**
     * 组装报头信息
     *
     * @param content
     * @return
     */
    public String getAuthJsonObject(String content) {
        // Any exception, for example appInfo still null because initApp has not run, or the stored
        // user data being null, is printed and leads to a null return.
        try {
            UserDataBean userDataBean = com.brameria.hnmedical.util.AppConfig.getInstance().getUserData();
            UserDataBean.UserEntity user = userDataBean.getUser();
            String timeStamp = DateUtil.getCurrentDateTimeyyyyMMddHHmmss();
            JSONObject appObject = new JSONObject();
            appObject.put("app_key", appInfo.appKey);
            appObject.put("imei", appInfo.imei);
            appObject.put("os", appInfo.os);
            appObject.put("os_version", appInfo.osVersion);
            appObject.put("app_version", appInfo.appVersionCode);
            appObject.put("ver", appInfo.ver);
            // Logged in users are identified by their account id; otherwise the uid from AppInfo
            // is sent.
            appObject.put("uid", isLogin ? user.getId() : appInfo.uid);
            appObject.put("time_stamp", timeStamp);
            // crc加密
            appObject.put(
                    "crc",
                    CrcUtil.getCrc(timeStamp, appInfo.imei, isLogin ? user.getId() + "" : appInfo.uid, isLogin ? passwordWithMd5 : (CrcUtil.MD5(appInfo.crc)), content));
            // Returns the header as a JSON string.
            return appObject.toJSONString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置全局的通知栏参数
     */
    private void setNotification(Context context) {

    }

    public boolean getCallStatus() {
        return isFirstCall;
    }

    public void setCallStatus(boolean status) {
        isFirstCall = status;
    }

    public int getVideoDecoderType() {
        return videoDecoderType;
    }

    public void setVideoDecoderType(int videoDecoderType) {
        this.videoDecoderType = videoDecoderType;
    }

    public int getAudioDecoderType() {
        return audioDecoderType;
    }

    public void setAudioDecoderType(int audioDecoderType) {
        this.audioDecoderType = audioDecoderType;
    }

    public String getVideoRenderType() {
        return videoRenderType;
    }

    public String getAudioRenderType() {
        return audioRenderType;
    }

    public int getVideoRenderID() {
        return videoRenderID;
    }

    public void setVideoRenderID(int videoRenderID) {
        this.videoRenderID = videoRenderID;

        // Maps the id to the renderer name: 0 gives OPENGLES and 1 gives SKIA; any other id, say
        // 2, is stored but leaves the previous name in place.
        if (this.videoRenderID == 0) {
            videoRenderType = "OPENGLES";
        } else if (1 == this.videoRenderID) {
            videoRenderType = "SKIA";
        }
    }

    public int getAudioRenderID() {
        return audioRenderID;
    }

    public void setAudioRenderID(int audioRenderID) {
        this.audioRenderID = audioRenderID;

        // Same mapping for audio: 0 gives OPENSLES and 1 gives AUDIOTRACK; other ids keep the
        // previous name.
        if (this.audioRenderID == 0) {
            audioRenderType = "OPENSLES";
        } else if (1 == this.audioRenderID) {
            audioRenderType = "AUDIOTRACK";
        }
    }

    public void setOutlogType(int type) {
        outLogType = type;
    }

    public int getOutlogType() {
        return outLogType;
    }

    public void setOutlogPath(String path) {
        outlogPath = path;
    }

    public String getOutlogPath() {
        return outlogPath;
    }

    public void setCpuMonitor(int flag) {
        CpuMonitorFlag = flag;
    }

    public int getCpuMonitor() {
        return CpuMonitorFlag;
    }


    public void setCurFPS(int curFPS) {
        curFPSFlg = curFPS;
    }

    public int getCurFPS() {
        return curFPSFlg;
    }

    public void setCCFlg(int flg) {
        ccFlg = flg;
    }

    public int getCCFlg() {
        return ccFlg;
    }


    public void setLocalCacheFlg(int flg) {
        localCache = flg;
    }

    public int getLocalCacheFlg() {
        return localCache;
    }

    public void setLocalCacheTimeLength(int length) {
        localCacheTimeLength = length;
    }

    public int getLocalCacheTimeLength() {
        return localCacheTimeLength;
    }

    public void setLocalCachePath(String path) {
        localCachePath = path;
    }

    public String getLocalCachePath() {
        return localCachePath;
    }

    public void setMaximumBitrate(int f) {
        maxBitrate = f;
    }

    public int getMaximumBitrate() {
        return maxBitrate;
    }

    public void setSubtlDisplayMode(int flg) {
        subtlDisMode = flg;
    }

    public int getSubtlDisplayMode() {
        return subtlDisMode;
    }

    public void setLogLevel(int i) {
        logLevel = i;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setTrackBufferTime(int time) {
        trackBufferTime = time;
    }

    public int getTrackBufferTime() {
        return trackBufferTime;
    }

    public void setLogcatFlag(int flg) {
        logcatFlag = flg;
    }

    public int getLogcatFlag() {
        return logcatFlag;
    }

    public void setPlaySpeed(float speed) {
        playSpeed = speed;
    }

    public float getPlaySpeed() {
        return playSpeed;
    }

    public void setBreakPointFlg(int flg) {
        breakPointFlag = flg;
    }

    public int getBreakPointFlg() {
        return breakPointFlag;
    }

    public void setBreakPointTime(String vid, int time) {
        // Existing entries for vid are gathered first and removed after the loop, because removing
        // inside the for-each loop would throw ConcurrentModificationException.
        if (breakPointList == null) {
            return;
        }
        List<Map<String, Integer>> deleteItemList = new ArrayList<Map<String, Integer>>();
        for (Map<String, Integer> item : breakPointList) {
            Set<String> keySet = item.keySet();
            for (String key : keySet) {
                if (key.equals(vid)) {
                    deleteItemList.add(item);
                }
            }
        }
        breakPointList.removeAll(deleteItemList);

        // The new time is appended at the end; for example set("a",10), set("b",5), set("a",30)
        // leaves [{b=5}, {a=30}], and getBreakPointTime("a") then returns 30.
        Map<String, Integer> addMap = new HashMap<String, Integer>();
        addMap.put(vid, time);
        breakPointList.add(addMap);
    }

    public int getBreakPointTime(String vid) {

        // Returns 0 both when the list is empty and when vid is not found, so a stored time of 0
        // looks the same as no entry.
        if (breakPointList == null || breakPointList.size() == 0) {
            return 0;
        }
        for (Map<String, Integer> item : breakPointList) {
            Set<String> keySet = item.keySet();
            for (String key : keySet) {
                if (key.equals(vid)) {
                    return item.get(key);
                }
            }
        }
        return 0;
    }

    public int getBreakPointListSize() {
        return breakPointList.size();
    }

    /**
     * pos must be between 0 and getBreakPointListSize() minus 1; ArrayList.get throws
     * IndexOutOfBoundsException outside that range.
     */
    public Map<String, Integer> getBreakPointListItem(int pos) {
        if (breakPointList == null) {
            return null;
        }
        return breakPointList.get(pos);
    }
}
