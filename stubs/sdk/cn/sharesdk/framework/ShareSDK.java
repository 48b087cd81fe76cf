// Stand-in for ShareSDK's ShareSDK: initSDK records the context; getPlatform hands out one Platform per
// name (QQ, SinaWeibo, Wechat, WechatMoments), null for other names.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static Context appContext;
    private static final Map<String, Platform> platforms = new HashMap<>();

    public static void initSDK(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static Platform getPlatform(Context context, String name) {
        if (appContext == null && context != null) {
            initSDK(context);
        }
        return getPlatform(name);
    }

    public static synchronized Platform getPlatform(String name) {
        Platform p = platforms.get(name);
        if (p == null) {
            if (QQ.NAME.equals(name)) {
                p = new QQ();
            } else if (SinaWeibo.NAME.equals(name)) {
                p = new SinaWeibo();
            } else if (Wechat.NAME.equals(name)) {
                p = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                p = new WechatMoments();
            } else {
                return null;
            }
            platforms.put(name, p);
        }
        return p;
    }
}
