/*
 * Runs the app's main screen. A bottom radio group switches among five fragments, a
 * server-supplied ad image is shown for a set number of seconds, a version check can download and
 * install a new APK, and chat messages posted on the EventBus become system notifications.
 * initData holds all of this back behind a privacy-consent dialog whose answer is stored in shared
 * preferences. Only after consent, given now or on an earlier launch, does start() load the ad,
 * set up the chat and share SDKs, add fragments, check the version and start the foreground
 * service. Notification sender names come from a local cache, then the chat helper's cache, then a
 * server lookup.
 */
package com.brameria.hnmedical;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.activity.BaseActivity;
import com.brameria.hnmedical.activity.ChatActivity;
import com.brameria.hnmedical.activity.WebviewActivity;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.contact.FriendsDetailsBean;
import com.brameria.hnmedical.bean.contact.RequestUserMobileBean;
import com.brameria.hnmedical.bean.home.AdBean;
import com.brameria.hnmedical.bean.setting.AppVersionUpdateBean;
import com.brameria.hnmedical.fragment.BigshotFragment;
import com.brameria.hnmedical.fragment.ChannelFragment;
import com.brameria.hnmedical.fragment.CooperationFragment;
import com.brameria.hnmedical.fragment.HomeFragment;
import com.brameria.hnmedical.fragment.MyFragment;
import com.brameria.hnmedical.service.ForegroundService;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.AppUpdateUtil;
import com.brameria.hnmedical.util.EMClientListenerHelper;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.NetUtils;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.HNDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zzhoujay.richtext.RichText;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener, HomeFragment.OnChoiceMoreChannelListener, HNDialog.OnDialogConfirmOrCancelListener {
    private long exitTime = 0;
    private RadioGroup radioGroup;
    /**
     * Holds the tab fragments in the same order as the radio group's children, because
     * onCheckedChanged maps child index i to list.get(i), so their counts and order must match.
     */
    private List<Fragment> list;
    private FragmentManager manager;
    /**
     * dialog is the update prompt and reports to this activity's confirm and cancel callbacks.
     * dialogWiFi warns about mobile data and gets its own listener when it is shown.
     */
    private HNDialog dialog, dialogWiFi, dialogUp;
    /**
     * params carries only the auth JSON, for the version check. uParams also carries an "info"
     * entry that every getUseInfo call overwrites with the latest sender.
     */
    private RequestParams params, uParams;
    private RequestUserMobileBean userIdBean;
    private Gson gson;
    private AppVersionUpdateBean updateBean;
    private AppUpdateUtil appUpdateUtil;
    private ProgressDialog progressDialog;
    private FriendsDetailsBean detailsBean;
    private NotificationManager nManager;
    private Notification notification;
    /**
     * Caches the server-fetched profile of each chat sender, keyed by sender id, so later messages
     * from that sender need no request.
     */
    private HashMap<String, EaseUser> hashMap = new HashMap<>();
    /**
     * Maps each sender id to its notification id. The same number is used as the PendingIntent
     * request code and as the notify id.
     */
    private HashMap<String, Integer> map = new HashMap<>();
    /**
     * Next notification id to hand out. It starts at 10 and grows by one per new sender only.
     */
    private int n_id = 10;
    private ImageView img_ad;
    private AdBean adBean;
    private TimeCount timecount;

    /**
     * Builds the dialogs and the download progress dialog and hands the progress dialog to
     * AppUpdateUtil. It registers on the EventBus so sendMsgNotification receives EMMessage
     * events; onDestroy unregisters.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView() {
        RichText.initCacheDir(this);
        EventBus.getDefault().register(this);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        img_ad = (ImageView) findViewById(R.id.img_ad);
        dialog = new HNDialog(this);
        dialogWiFi = new HNDialog(this);
        dialogUp = new HNDialog(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在更新...");
        // ProgressDialog fills the two slots with its progress and max values, so whatever values
        // the update utility sets are printed with an MB suffix.
        progressDialog.setProgressNumberFormat("%1d MB/%2d MB");
        appUpdateUtil = new AppUpdateUtil(progressDialog);
        AppManager.getAppManager().addActivity(this);
    }
    private static final int RC_CAMERA_PERM = 123;
    private static final int RC_LOCATION_CONTACTS_PERM = 124;
    /**
     * Request code for the permission request made in showPA; onRequestPermissionsResult reacts
     * only to this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 1001;
    private static final String TAG = "MainActivity";
    private static final String [] LOCATION_AND_CONTACTS = {
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.READ_CONTACTS};


    /**
     * Forwards the result to EasyPermissions first. Then, for the request from showPA, it opens
     * the settings prompt unless every entry in perms is granted, since hasPermissions is true
     * only when all are.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        if (requestCode == PERMISSION_REQUEST_CODE && !EasyPermissions.hasPermissions(this, perms)) {
            showPermissionDialog();
        }
    }

    /**
     * Permissions requested right after consent and checked again in onRequestPermissionsResult.
     */
    String[] perms = new String[]{
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_PHONE_STATE};
    /**
     * Built once and reused, so repeated denials show at most one settings prompt at a time.
     */
    AlertDialog openAppDetDialog = null;

    //提示用户开启权限
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.app_name) + "需要访问 \"外部存储器读写权限\",否则会影响视频播放的功能使用, 请到 \"应用信息 -> 权限\" 中设置！");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens this app's details page in system settings. The extra flags keep that
                // screen out of the back stack and the recents list.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        builder.setCancelable(false);
        builder.setNegativeButton("暂不设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        if (openAppDetDialog == null) {
            openAppDetDialog = builder.create();
        }
        // Shows the dialog only when it is not already on screen, so a second denial does not call
        // show twice.
        if (openAppDetDialog != null && !openAppDetDialog.isShowing()) {
            openAppDetDialog.show();
        }
    }

    /**
     * showPA finds the clickable link by the first 《 and 》 in this text, so both brackets must
     * stay in it. Otherwise indexOf returns -1 and setSpan gets an invalid range.
     */
    String info = "        请你务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款。你可阅读《隐私协议》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。";

    @Override
    protected void initData() {
        // The first start asks for consent; the app is set up once it is given (showPA).
        if (getSharedPreferences("Privacyagreement", MODE_PRIVATE).getBoolean("isshow", false)) {
            start();
        } else {
            showPA();
        }
    }

    /**
     * Runs on every launch after consent. nManager, which sendNotification uses, is only assigned
     * here, after the ad request, SDK setup, fragments and version check have been started.
     */
    private void start() {
        initAd();
        EMClientListenerHelper.getInstance().init();
        ShareSDK.initSDK(this);
        initFragment();
        updateVersion();

        Intent startIntent = new Intent(this, ForegroundService.class);
        startService(startIntent);
        nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        LogUtil.e("BRAND:" + Build.BRAND);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Finishes every activity AppManager tracks, which includes this one since initView added it.
     * It stops event delivery and releases the RichText cache.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishAllActivity();
        EventBus.getDefault().unregister(this);
        LogUtil.e("销毁MainActivity");
        if (timecount != null) {
            // Calling onFinish directly only runs its body, which hides the ad image.
            timecount.onFinish();
        }
        RichText.recycle();
    }


    /**
     * Only home (index 0) and the last tab (index 4, added hidden) are attached up front.
     * onCheckedChanged adds indexes 1 to 3 the first time they are selected.
     */
    private void initFragment() {
        list = new ArrayList<Fragment>();
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setListener(this);
        list.add(homeFragment);
        list.add(new ChannelFragment());
        list.add(new BigshotFragment());
        list.add(new CooperationFragment());
        list.add(new MyFragment());
        manager = getSupportFragmentManager();
        manager.beginTransaction().add(R.id.frameLayout, list.get(0)).commit();
        manager.beginTransaction().add(R.id.frameLayout, list.get(4)).hide(list.get(4)).commit();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_main;
    }

    /**
     * Only the update prompt gets this activity as its listener. Tapping the ad hides it at once,
     * and the timer hides it again when it ends.
     */
    @Override
    protected void setListener() {
        radioGroup.setOnCheckedChangeListener(this);
        dialog.setOnDialogConfirmOrCancelListener(this);
        img_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_ad.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Both parameter sets carry the JSON of a fresh Auth under "auth". userIdBean is one shared
     * object that getUseInfo refills per message.
     */
    @Override
    protected void initRequestParams() {
        params = new RequestParams();
        gson = new Gson();
        Auth auth = new Auth();
        String AuthParams = gson.toJson(auth);
        params.put("auth", AuthParams);

        uParams = new RequestParams();
        userIdBean = new RequestUserMobileBean();
        uParams.put("auth", gson.toJson(new Auth()));
    }

    /**
     * Builds one transaction for the whole switch. The checked child's fragment is added if it is
     * not yet attached and shown if it is hidden or new; every other index is hidden. For example,
     * checking child 2 at startup adds and shows list[2] and hides 0, 1, 3 and 4 in a single
     * commit.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            if (radioGroup.getChildAt(i).getId() == checkedId) {
                if (list.get(i).isHidden() || !list.get(i).isAdded()) {
                    if (!list.get(i).isAdded()) {
                        transaction.add(R.id.frameLayout, list.get(i));
                    }
                    transaction.show(list.get(i));
                }
            } else {
                transaction.hide(list.get(i));
            }
        }
        transaction.commit();
    }

    /**
     * Gives each sender a fixed notification id the first time it writes, so the first sender gets
     * 10 and the next 11. Later messages from the same sender reuse that id and replace the
     * sender's earlier notification.
     */
    @Subscriber
    public void sendMsgNotification(EMMessage emMessage) {
        if (!map.containsKey(emMessage.getFrom())) {
            map.put(emMessage.getFrom(), n_id);
            n_id++;
        }
        getUseInfo(emMessage);
    }

    /**
     * 初始化广告图
     */
    private void initAd() {
        // With no network, no request is made and the ad view is left as it is.
        if (!NetUtils.isConnected(MainActivity.this)) {
            return;
        }
        HttpUtil.post(HttpDomain.IP + "/app/ad/query.do", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jso = new JSONObject(new String(responseBody));
                    // Only errCode 0 is handled; any other code leaves the ad view untouched.
                    if (jso.optInt("errCode") == 0) {
                        adBean = JSON.parseObject(new String(responseBody), AdBean.class);
                        if (adBean != null) {
                            HNApplication.downloadImage(HttpDomain.IP + adBean.getAd().getImg_url(), img_ad);

                            // The server gives seconds, so 5 becomes a 5000 ms timer ticking every
                            // 1000 ms. If the value is 0 or less, no timer starts and the view is
                            // not made visible, although the image download still begins.
                            int currentDate = adBean.getAd().getSecond() * 1000;
                            if (currentDate > 0) {
                                timecount = new TimeCount(currentDate, 1000);//构造CountDownTimer对象
                                timecount.start();//开始计时
                                img_ad.setVisibility(View.VISIBLE);
                            }
                        } else {
                            img_ad.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On a failed ad request it shows a toast and dismisses the update prompt.
                ToastUtil.show("请求失败");
                dialog.dismiss();
            }
        });
    }

    /**
     * Resolves the sender's nickname in this order: this activity's cache, then the chat helper's
     * map, then the server. The notification goes out only once a name is found. uParams is
     * refilled even when a cache answers.
     */
    private void getUseInfo(final EMMessage emMessage) {
        userIdBean.setMobile(emMessage.getFrom());
        uParams.put("info", gson.toJson(userIdBean));
        LogUtil.e("getUserInfo->" + uParams.toString());

        if (hashMap.containsKey(emMessage.getFrom())) {
            sendNotification(emMessage, hashMap.get(emMessage.getFrom()).getNick());
        } else if (EMClientListenerHelper.getInstance().getHashMap() != null && EMClientListenerHelper.getInstance().getHashMap().containsKey(emMessage.getFrom())) {
            sendNotification(emMessage, EMClientListenerHelper.getInstance().getHashMap().get(emMessage.getFrom()).getNick());
        } else {
            HttpUtil.post(HttpDomain.IP + "/app/groupChat/getUserInfo.do", uParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        LogUtil.e(HttpDomain.IP + "/app/groupChat/getUserInfo.do" + "============="+new String(responseBody));
                        JSONObject jso = new JSONObject(new String(responseBody));
                        int errCode = jso.optInt("errCode");
                        // errCode 0 caches the profile and notifies. -100 goes to reLogin; any
                        // other code or a missing user posts no notification.
                        if (errCode == 0) {
                            detailsBean = JSON.parseObject(new String(responseBody), FriendsDetailsBean.class);
                            if (detailsBean != null && detailsBean.getUser() != null) {
                                EaseUser user = new EaseUser(emMessage.getFrom());
                                user.setAvatar(HttpDomain.IP + detailsBean.getUser().getImgurl());
                                user.setNick(detailsBean.getUser().getNickname());
                                hashMap.put(emMessage.getFrom(), user);
                                // Publishes the updated cache to the helper, so its map holds this
                                // sender for the second lookup branch.
                                EMClientListenerHelper.getInstance().setHashMap(hashMap);
                                sendNotification(emMessage, user.getNick());
                            }
                        } else if (-100 == errCode) {
                            // -100: not logged in
                            reLogin(false, 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.e("请求异常");
                }
            });
        }
    }

    /**
     * Checking the fourth child (index 3) triggers onCheckedChanged, which shows list.get(3).
     */
    @Override
    public void onChoiceMoreChannelListener() {
        ((RadioButton) radioGroup.getChildAt(3)).setChecked(true);
    }

    /**
     * Built against the activity on top of AppManager's stack. A group message opens the chat by
     * group id (getTo) with type 2; a direct message opens it by sender id with type 1.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void sendNotification(EMMessage emMessage, String userName) {
        android.app.Notification.Builder builder = new Notification.Builder(AppManager.getAppManager().currentActivity());
        Intent intent = new Intent(AppManager.getAppManager().currentActivity(), ChatActivity.class);
        if (emMessage.getChatType() == EMMessage.ChatType.GroupChat) {
            intent.putExtra("userId", emMessage.getTo());
            intent.putExtra("type", 2);
        } else {
            intent.putExtra("userId", emMessage.getFrom());
            intent.putExtra("type", 1);
        }
        // The sender's notification id is the request code, so each sender's notification keeps
        // its own PendingIntent and opens ChatActivity with the extras of its own message.
        PendingIntent pendingIntent = PendingIntent.getActivity(HNApplication.app, map.get(emMessage.getFrom()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Notifications play the default sound, lights and vibration, and are removed when tapped
        // because of auto-cancel.
        builder.setContentTitle("海纳医学").setSmallIcon(R.mipmap.icon_app)
                .setLargeIcon(BitmapFactory.decodeResource(HNApplication.app.getResources(), R.mipmap.icon_app))
                .setContentText(userName + ":" + msgBody(emMessage))
                .setContentIntent(pendingIntent)
                .setDefaults(android.app.Notification.DEFAULT_SOUND | android.app.Notification.DEFAULT_LIGHTS | android.app.Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true);
        notification = builder.build();
        // Reusing the sender's id replaces that sender's previous notification instead of stacking
        // a new one.
        nManager.notify(map.get(emMessage.getFrom()), notification);
    }

    /**
     * Text messages show their own text and images a fixed picture label. Every other type, not
     * only voice, falls back to the voice label.
     */
    private String msgBody(EMMessage message) {
        if (message.getType() == EMMessage.Type.TXT) {
            return ((EMTextMessageBody) message.getBody()).getMessage();
        } else if (message.getType() == EMMessage.Type.IMAGE) {
            return "发来了一张图片";
        }
        return "发来了一段语音";
    }

    /**
     * 版本更新
     */
    private void updateVersion() {
        HttpUtil.post(HttpDomain.IP + "/app/version/getLatestVersion.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    LogUtil.e("自动检查更新：" + new String(responseBody));
                    JSONObject jso = new JSONObject(new String(responseBody));
                    if (jso.optInt("errCode") == 0) {
                        updateBean = JSON.parseObject(new String(responseBody), AppVersionUpdateBean.class);
                        // The version number is read with org.json, while the change notes shown
                        // in the prompt come from the fastjson bean.
                        int loadVersion = new JSONObject(new String(responseBody)).optJSONObject("list").optInt("version");
                        int currVersion = AppConfig.getInstance().getCurrVersion();
                        if (loadVersion > currVersion) {
                            dialog.setDialogDefaultLayout("发现新版本,是否立刻更新\n更新内容:" + updateBean.getList().getContent());
                            dialog.show();
                        } else {
                            LogUtil.e("已是最新版本");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtil.e("自动检查更新：请求失败");
            }
        });
    }

    /**
     * Confirm on the update prompt. On Wi-Fi the download starts at once. Otherwise a data-cost
     * warning appears, and only confirming that warning starts the download.
     */
    @Override
    public void onDialogConfirmListener() {
        dialog.dismiss();
        if (!NetUtils.isWifi(this)) {
            dialogWiFi.setDialogDefaultLayout("当前非WIFI网络，继续更新可能会产生移动流量费用");
            dialogWiFi.show();
            dialogWiFi.setOnDialogConfirmOrCancelListener(new HNDialog.OnDialogConfirmOrCancelListener() {
                @Override
                public void onDialogConfirmListener() {
                    startUpdate();
                    dialogWiFi.dismiss();
                }

                @Override
                public void onDialogCancelListener() {
                    dialogWiFi.dismiss();
                }
            });
        } else {
            startUpdate();
        }
    }

    @Override
    public void onDialogCancelListener() {
        dialog.dismiss();
    }

    /**
     * Shows the progress dialog on the UI thread and runs the blocking download on a new thread.
     * The file is opened for install only when it exists and passes the signature check; a file
     * that fails the check is deleted.
     */
    private void startUpdate() {
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = appUpdateUtil.downLoadFile(HttpDomain.IP + updateBean.getList().getUrl());
                if (file != null && file.exists()) {
                    if (isSignedLikeThisApp(file)) {
                        appUpdateUtil.openFile(file, MainActivity.this);
                    } else {
                        file.delete();
                        LogUtil.e("apk signature mismatch");
                    }
                } else {
                    LogUtil.e("file=null");
                }
            }
        }).start();
    }

    /**
     * Rejects an archive that cannot be parsed, has no signatures, or names a different package.
     * It then compares the installed and archive signers as sets, so order and repeats are ignored
     * but every signer must match. If this package cannot be found, it returns false.
     */
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private long mExitTime;

    /**
     * A second press within 2000 ms of the first stops the foreground service, finishes and ends
     * the process. For example, presses at 0 and 1500 ms exit, but a press at 2500 ms only shows
     * the toast again. mExitTime starts at 0, so the very first press always shows the toast.
     */
    public void onBackPressed() {
        if (System.currentTimeMillis() - mExitTime > 2000) {
            Toast.makeText(this, "再按一次返回键退出海纳医学", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            stopService(new Intent(this, ForegroundService.class));
            finish();
            System.exit(0);
        }
    }

    /**
     * Countdown whose only effect is at the end: onFinish hides the ad image.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            img_ad.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            long second = millisUntilFinished / 1000;
        }
    }

    /**
     * Shows a consent dialog that cannot be dismissed by back or outside taps. Declining ends the
     * process. Accepting saves the flag so later launches skip this, runs the application's
     * initApp, then start(), and then requests the storage and phone-state permissions.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void showPA() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        // setView with a layout id needs API 21, which is what the RequiresApi annotation on this
        // method and on initView reflects.
        builder.setView(R.layout.dialog_nickname);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The dialog is shown before findViewById because the layout's views exist only once the
        // dialog has been created.
        dialog.show();
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);

        SpannableString stringSpan = new SpannableString(info); //支持超链接显示的文字
        // The range runs from the index of 《 to one past the index of 》, so both brackets are
        // coloured along with the title between them.
        stringSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#62BFF8")), info.indexOf("《"), info.indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(MainActivity.this, WebviewActivity.class));
            }
        }, info.indexOf("《"), info.indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#62BFF8")), info.indexOf("《"), info.indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(stringSpan);

        // LinkMovementMethod is what passes taps on to the ClickableSpan; without it the link
        // would not respond.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance()); //开始响应点击事件
        tv_content.setHighlightColor(Color.TRANSPARENT); //去掉点击事的背景颜色

        dialog.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                finish();
                System.exit(0);
            }
        });
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is written before setup runs. apply() saves it asynchronously, so the
                // next launch goes straight to start().
                SharedPreferences sp = getSharedPreferences("Privacyagreement", MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putBoolean("isshow", true);
                edit.apply();
                dialog.dismiss();
                ((HNApplication) getApplication()).initApp();
                start();
                ActivityCompat.requestPermissions(MainActivity.this, perms, PERMISSION_REQUEST_CODE);
            }
        });
    }
}
