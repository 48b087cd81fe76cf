/*
 * Wraps ShareSDK for one Activity. share opens the one-key share panel with content tailored per
 * platform, and login starts third-party authorization for QQ, Sina Weibo or WeChat. The
 * authorization result reaches onComplete, which sends the platform name and user id through
 * handler to a binding request for that platform. Depending on the server's errCode, the flow then
 * either opens RegisterActivity for a result or calls login(url, bean). That call fetches the user
 * data and signs into the Hyphenate chat client, then stores the user in AppConfig and finishes
 * the Activity. The request params, register intent and progress dialog are fields shared across
 * these steps.
 */
package com.brameria.hnmedical.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.activity.RegisterActivity;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.UserDataBean;
import com.brameria.hnmedical.bean.login.RequestQQBen;
import com.brameria.hnmedical.bean.login.RequestSinaBean;
import com.brameria.hnmedical.bean.login.RequestWxBean;
import com.brameria.hnmedical.content.Content;
import com.brameria.hnmedical.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class ShareUtil implements PlatformActionListener {
    /**
     * Static, so every new ShareUtil replaces it and all instances use the most recently created
     * Gson.
     */
    private static Gson gson;
    /**
     * Must be an Activity rather than a plain Context, because the flow calls
     * startActivityForResult, runOnUiThread, setResult and finish on it.
     */
    private Activity context;
    /**
     * Shared by the three binding methods. Each one overwrites the "auth" and "info" keys before
     * posting.
     */
    private RequestParams requestParams;
    /**
     * Reused for every binding outcome that needs registration. Its "type" extra ("QQ", "SINA" or
     * "WX") and "id" extra are overwritten on each use.
     */
    private Intent intent;
    /**
     * Shown only by login(url, bean). It is dismissed on HTTP failure, on a non-zero errCode, or
     * when the chat login succeeds or fails.
     */
    private WaitProgressDialog dialog;

    public ShareUtil(Activity context) {
        this.context = context;
        gson = new Gson();
        requestParams = new RequestParams();
        intent = new Intent(context, RegisterActivity.class);
        dialog = new WaitProgressDialog(context);
    }

    //===================第三方分享========================
    /**
     * @param bitmapUrl            分享的图片链接地址(qq)
     * @param bitmap               分享的图片(qq,无图片链接时)
     * @param shareUrl             分享的url地址(qq,sina,wechat,wechatmoments)
     */
    public void share(Context context,String title,String content,String bitmapUrl,final Bitmap bitmap,final String shareUrl) {
        // The title, text, image path and title link set here are defaults. The callback below
        // overrides them per platform once the user picks a target in the panel.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title); //标题
        oks.setText(content); //内容
        //设置分享的图片
        oks.setImagePath(Content.FILE_PATH_SHARE + "/ic_hnmedical.png");
        oks.setTitleUrl(shareUrl);  //网址
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // QQ prefers a network image. A non-empty bitmapUrl is used; a null or empty one
                // falls through to setImageData(bitmap).
                if (QQ.NAME.equals(platform.getName())) {  //qq
                    paramsToShare.setTitle(title);
                    paramsToShare.setText(content);
                    //qq分享网络图片
                    if (!TextUtils.isEmpty(bitmapUrl)) {
                        paramsToShare.setImageUrl(bitmapUrl);
                        LogUtil.e("bitmapUrl!=null");
                    } else {
                        LogUtil.e("bitmapUrl==null");
                        paramsToShare.setImageData(bitmap);
                    }
                    //点击跳转链接
                    paramsToShare.setTitleUrl(shareUrl);  //标题的超链接
                } else if (SinaWeibo.NAME.equals(platform.getName())) {  //新浪微博
                    // Weibo gets no separate link field here, so the URL is appended directly
                    // after the text with no separator.
                    paramsToShare.setText(content + shareUrl);
                    paramsToShare.setImagePath(Content.FILE_PATH_SHARE + "/ic_hnmedical.png");
                } else if (Wechat.NAME.equals(platform.getName())) {  //微信
                    paramsToShare.setTitle(title);  //设置分享内容
                    paramsToShare.setText(content);
                    paramsToShare.setImagePath(Content.FILE_PATH_SHARE + "/ic_hnmedical.png");
                    // SHARE_WEBPAGE makes WeChat send a web-page share pointing at shareUrl.
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE); //分享网页类型
                    paramsToShare.setUrl(shareUrl);
                } else if (WechatMoments.NAME.equals(platform.getName())) { //微信朋友圈
                    // For Moments, the title and content are joined with a newline into the title,
                    // while the text still carries the content alone.
                    paramsToShare.setTitle(title + "\n" + content);
                    paramsToShare.setText(content);
                    paramsToShare.setImagePath(Content.FILE_PATH_SHARE + "/ic_hnmedical.png");
                    paramsToShare.setUrl(shareUrl);
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE); //分享网页类型
                }
            }
        });
        // 启动分享GUI
        oks.show(context);
    }

    //==================第三方登录================================

    public void login(String platformName) {
        //登录授权
        if (QQ.NAME.equals(platformName)) {
            // The toast appears before authorization starts. A platform name other than these
            // three matches no branch, and nothing happens.
            ToastUtil.show("QQ登录正在后台进行，请稍后...");
            loginQQ(platformName);
        } else if (SinaWeibo.NAME.equals(platformName)) {
            ToastUtil.show("新浪微博登录正在后台进行，请稍后...");
            loginSina(platformName);
        } else if (Wechat.NAME.equals(platformName)) {
            ToastUtil.show("微信登录正在后台进行，请稍后...");
            loginWechat(platformName);
        }
    }

    /**
     * QQ授权登录，结果回调到onComplete
     */
    private void loginQQ(final String platformName) {
        // Any stored authorization is removed first, so authorize starts a new authorization and
        // onComplete reads a fresh user id.
        Platform qq = ShareSDK.getPlatform(platformName);  //QQ
        if (qq.isValid()) {
            qq.removeAccount();
        }
        // QQ and Sina call SSOSetting(false) before authorizing; the WeChat path leaves this
        // setting as it is.
        qq.SSOSetting(false);
        // Registers this object so the outcome comes back to onComplete, onError or onCancel.
        qq.setPlatformActionListener(this);
        qq.authorize();
    }

    /**
     * 新浪授权登录，结果回调到onComplete
     */
    private void loginSina(final String platformName) {
        Platform sina = ShareSDK.getPlatform(platformName);
        if (sina.isValid()) {
            sina.removeAccount();
        }
        sina.SSOSetting(false);
        sina.setPlatformActionListener(this);
        sina.authorize();
    }

    /**
     * 微信授权登录，结果回调到onComplete
     */
    private void loginWechat(final String platformName) {
        // Same reset-then-authorize sequence as QQ and Sina, minus the SSO setting.
        Platform platform = ShareSDK.getPlatform(platformName);
        if (platform.isValid()) {
            platform.removeAccount();
        }
        platform.setPlatformActionListener(this);
        platform.authorize();
    }

    //取消登录授权
    private void cancelLogin(String platformName) {
        Platform platform = ShareSDK.getPlatform(context, platformName);
        if (platform.isValid()) {
            platform.removeAccount();
        }
        platform.setPlatformActionListener(this);
        platform.authorize();  //重新授权
    }

    /**
     * Handler() binds to the looper of the thread that creates this ShareUtil, so the binding
     * request starts on that thread rather than in the ShareSDK callback. The Bundle carries
     * "type" (the platform name) and "id" (the platform user id).
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A type matching none of the three platforms is dropped with no response.
            if (QQ.NAME.equals(msg.getData().getString("type"))) {  //qq
                bindingQQ(msg.getData().getString("id"));
                LogUtil.e("handleMessage->" + msg.getData().getString("id"));

            } else if (SinaWeibo.NAME.equals(msg.getData().getString("type"))) {  //新浪
                bindingSina(msg.getData().getString("id"));
            } else if (Wechat.NAME.equals(msg.getData().getString("type"))) {
                bindingWx(msg.getData().getString("id"));
            }
        }
    };

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // The user id comes from the platform's local database, not from hashMap. An empty id ends
        // the flow here with only a log line, so no binding request is sent.
        String usid = platform.getDb().getUserId(); //用户账号
        if (TextUtils.isEmpty(usid)) {
            LogUtil.e("userId==null");
            return;
        }
        //提交用户信息到服务端
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("type", platform.getName());
        bundle.putString("id", usid);  //第三方平台的userid
        msg.setData(bundle);
        handler.sendMessage(msg);

        // Logs the user name and id after the message has been queued.
        LogUtil.e("授权成功，usname->" + platform.getDb().getUserName() + ",userid->" + usid);
    }

    /**
     * qq绑定账户信息提交
     */
    private void bindingQQ(final String id) {
        final RequestQQBen requestQQBen = new RequestQQBen();
        requestQQBen.setQqid(id);
        // "auth" is a freshly serialized Auth and "info" is the QQ bean. The same bean is sent
        // again to the login endpoint on errCode 2.
        requestParams.put("auth", gson.toJson(new Auth()));
        requestParams.put("info", gson.toJson(requestQQBen));
        HttpUtil.post(HttpDomain.IP + "/app/thirdLogin/qqBinding.do", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    // errCode 0 and 3 both open RegisterActivity with type "QQ" and the id, using
                    // request code 0. errCode 2 logs in directly, and any other code only logs
                    // msg. A body that is not JSON throws JSONException, which is only printed.
                    if (new JSONObject(new String(bytes)).optInt("errCode") == 0) {
                        LogUtil.e("绑定成功");
                        //绑定成功
                        intent.putExtra("type", "QQ");
                        intent.putExtra("id", id);
                        context.startActivityForResult(intent, 0);
                    } else if (2 == new JSONObject(new String(bytes)).optInt("errCode")) { //直接登录
                        // Posts the same bean to the qqLogin endpoint. The dialog and the rest of
                        // the sign-in happen in login(url, bean).
                        login(HttpDomain.IP + "/app/thirdLogin/qqLogin.do", requestQQBen);
                    } else if (3 == new JSONObject(new String(bytes)).optInt("errCode")) {
                        LogUtil.e("绑定未注册");
                        //绑定未注册
                        intent.putExtra("type", "QQ");
                        intent.putExtra("id", id);
                        context.startActivityForResult(intent, 0);
                    } else {
                        LogUtil.e(new JSONObject(new String(bytes)).optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A network or HTTP failure is only logged, and the user sees no message.
                LogUtil.e("绑定失败");
            }
        });
    }

    /**
     * Same flow as bindingQQ against the Sina endpoints. It sends sinaid and tags the register
     * intent with type "SINA".
     */
    private void bindingSina(final String id) {
        final RequestSinaBean requestSinaBean = new RequestSinaBean();
        requestSinaBean.setSinaid(id);
        requestParams.put("auth", gson.toJson(new Auth()));
        requestParams.put("info", gson.toJson(requestSinaBean));
        HttpUtil.post(HttpDomain.IP + "/app/thirdLogin/sinaBinding.do", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    if (new JSONObject(new String(bytes)).optInt("errCode") == 0) {
                        //绑定成功
                        LogUtil.e("绑定成功");
                        intent.putExtra("type", "SINA");
                        intent.putExtra("id", id);
                        context.startActivityForResult(intent, 0);
                    } else if (2 == new JSONObject(new String(bytes)).optInt("errCode")) {
                        login(HttpDomain.IP + "/app/thirdLogin/sinaLogin.do", requestSinaBean);
                    } else if (3 == new JSONObject(new String(bytes)).optInt("errCode")) {
                        LogUtil.e("绑定未注册");
                        //绑定未注册
                        intent.putExtra("type", "SINA");
                        intent.putExtra("id", id);
                        context.startActivityForResult(intent, 0);
                    } else {
                        LogUtil.e(new JSONObject(new String(bytes)).optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogUtil.e("绑定失败");
            }
        });
    }

    /**
     * Same flow as bindingQQ against the WeChat endpoints. It sends weixinid and tags the register
     * intent with type "WX".
     */
    private void bindingWx(final String id) {
        final RequestWxBean requestWxBean = new RequestWxBean();
        requestWxBean.setWeixinid(id);
        requestParams.put("auth", gson.toJson(new Auth()));
        requestParams.put("info", gson.toJson(requestWxBean));
        HttpUtil.post(HttpDomain.IP + "/app/thirdLogin/weixinBinding.do", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    if (new JSONObject(new String(bytes)).optInt("errCode") == 0) {
                        //绑定成功
                        LogUtil.e("绑定成功");
                        intent.putExtra("type", "WX");
                        intent.putExtra("id", id);
                        context.startActivityForResult(intent, 0);
                    } else if (2 == new JSONObject(new String(bytes)).optInt("errCode")) {
                        login(HttpDomain.IP + "/app/thirdLogin/weixinLogin.do", requestWxBean);
                    } else if (3 == new JSONObject(new String(bytes)).optInt("errCode")) {
                        LogUtil.e("绑定未注册");
                        //绑定未注册
                        intent.putExtra("type", "WX");
                        intent.putExtra("id", id);
                        context.startActivityForResult(intent, 0);
                    } else {
                        LogUtil.e(new JSONObject(new String(bytes)).optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogUtil.e("绑定失败");
            }
        });
    }

    //=========================登录，获取用户资料=================================
    private void login(String url, Object requestBean) {
        // The dialog is shown before the request and stays up through the chat login that follows
        // a successful response.
        dialog.setTextContent("登录中...");
        dialog.show();
        // Builds its own RequestParams instead of reusing the shared field filled by the binding
        // methods.
        RequestParams params = new RequestParams();
        params.put("auth", gson.toJson(new Auth()));
        params.put("info", gson.toJson(requestBean));
        LogUtil.e("shareUtil:requestParams->" + params.toString());
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String responseBody = new String(bytes);
                    LogUtil.e("shareUtil:responseBody->" + responseBody);
                    // On errCode 0, fastjson parses the whole body into UserDataBean and passes it
                    // to loginHX. Any other code toasts the server's msg and closes the dialog.
                    if (new JSONObject(responseBody).optInt("errCode") == 0) {
                        final UserDataBean userBean = JSON.parseObject(responseBody, UserDataBean.class);
                        loginHX(userBean);
                    } else {
                        ToastUtil.show(new JSONObject(responseBody).optString("msg"));
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Network or HTTP failure shows a generic toast and closes the dialog, leaving the
                // Activity open.
                ToastUtil.show("登录失败");
                dialog.dismiss();
            }
        });
    }

    /**
     * Signs into the Hyphenate chat client using the user's mobile number as the account name. The
     * app counts as logged in only after this succeeds.
     */
    private void loginHX(final UserDataBean dataBean) {
        //环信登录
        EMClient.getInstance().login(dataBean.getUser().getMobile(), "YOUR_HX_PASSWORD", new EMCallBack() {
            @Override
            public void onSuccess() {
                // The success path touches UI and the Activity, so it is posted to the UI thread
                // instead of running on the callback's thread.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // User data is stored and the login flag set before the event is posted.
                        // Any subscriber reading AppConfig on that event therefore already finds
                        // the new user.
                        AppConfig.getInstance().setUserData(dataBean);
                        AppConfig.getInstance().setIsLogin(true);
                        EventBus.getDefault().post(new UserDataBean());
                        ToastUtil.show("登录成功");
                        dialog.dismiss();
                        // Result code 200 reaches whichever Activity started this one for a
                        // result, and finish closes the login screen.
                        context.setResult(200);
                        context.finish();
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                // A chat login error only logs and closes the dialog. The Activity stays open and
                // AppConfig is left unchanged.
                LogUtil.e("登录失败");
                dialog.dismiss();
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Authorization errors and cancels only log. No dialog is showing yet, since login(url,
        // bean) has not run at this point.
        LogUtil.e("登陆失败-》" + platform.getName() + ",i->" + i + ",onError->" + throwable.getMessage() + ",Throwable->" + throwable.toString());
    }

    @Override
    public void onCancel(Platform platform, int i) {
        LogUtil.e("取消登录-》" + platform.getName());
    }

}
