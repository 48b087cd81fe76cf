/*
 * Builds the auth record for a request in its constructor. Device and app fields come from an
 * AppInfo cached once per process, and identity comes from AppConfig's login state. A crc is then
 * computed over the timestamp, device id, uid and a value that depends on that state. Each new
 * Auth takes the current time, so a record carries the moment it was built.
 */
package com.brameria.hnmedical.bean;

import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.DateUtil;
import com.brameria.hnmedical.video.bean.AppInfo;
import com.brameria.hnmedical.video.util.CrcUtil;
import com.brameria.hnmedical.video.util.NetUtil;

/**
 * The "auth" form field of every request (sent as Gson JSON; the field names are the keys). It
 * fills itself from the app state when built: the app info, and the user id and session token
 * while logged in, or the guest uid while logged out.
 */
public class Auth {

    /**
     * Shared by every Auth; appInfo fills it lazily and then reuses it.
     */
    private static AppInfo appInfo;

    private String app_key;
    private String imei;
    private String os;
    private String os_version;
    private int app_version;
    private String ver;
    private String uid;
    private String token;
    private String time_stamp;
    private String crc;

    public Auth() {
        AppInfo info = appInfo();
        if (info != null) {
            app_key = info.appKey;
            imei = info.imei;
            os = info.os;
            os_version = info.osVersion;
            app_version = info.appVersionCode;
            ver = info.ver;
        }
        AppConfig config = AppConfig.getInstance();
        boolean login = config.getIsLogin();
        UserDataBean.UserEntity user = config.getUserData().getUser();
        // A login flag with no user, or with user id 0, is treated as logged out.
        if (login && user != null && user.getId() != 0) {
            uid = String.valueOf(user.getId());
            token = config.getToken();
            // An empty stored token falls back to the token inside the saved user data.
            if (token == null || token.isEmpty()) {
                token = config.getUserData().getToken();
            }
        } else {
            uid = info != null ? info.uid : null;
            token = "";
        }
        time_stamp = DateUtil.getCurrentDateTimeyyyyMMddHHmmss();
        // The fourth input is the session token when logged in or when app info is missing; a
        // guest, whose token is empty, uses the MD5 of the app info crc instead.
        crc = CrcUtil.getCrc(time_stamp, imei, uid,
                login || info == null ? token : CrcUtil.MD5(info.crc), "");
    }

    private static synchronized AppInfo appInfo() {
        // Until the application object exists nothing is cached and null is returned, so the next
        // call tries again; synchronized keeps two threads from building it twice.
        if (appInfo == null && HNApplication.app != null) {
            appInfo = com.brameria.hnmedical.video.bean.AppConfig.getAppConfigInfo(HNApplication.app);
            // The device id is set on the cached object once, so later Auths reuse it.
            appInfo.imei = NetUtil.getIMEI(HNApplication.app);
        }
        return appInfo;
    }
}
