/*
 * Singleton over one SharedPreferences file: each getter reads and each setter writes a single
 * key, and writes are applied asynchronously. Only the user object is also cached in memory,
 * stored as Gson JSON. Everything goes through prefs(), so no call may run before HNApplication
 * has set its context.
 */
package com.brameria.hnmedical.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.bean.UserDataBean;
import com.google.gson.Gson;

/**
 * The app's saved state (SharedPreferences): login flag, the logged-in user (UserDataBean as
 * JSON), the session token and the login screen's remembered credentials.
 */
public class AppConfig {

    private static final String PREFS = "hn_app_config";
    private static final String KEY_IS_LOGIN = "isLogin";
    private static final String KEY_USER_DATA = "userData";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_AUTO_LOGIN = "autoLogin";
    private static final String KEY_USER = "user";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_KEEP_USERNAME = "keepUsername";
    private static final String KEY_KEEP_PASSWORD = "keepPassword";

    /**
     * Created lazily under the class lock by getInstance.
     */
    private static AppConfig instance;

    private final Gson gson = new Gson();
    /**
     * In-memory copy of the saved user; once loaded, it is returned without rereading preferences,
     * so writes must go through setUserData to stay in step.
     */
    private UserDataBean userData;

    private AppConfig() {
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        Context context = HNApplication.context;
        if (context == null) {
            // Fails at once instead of returning defaults that would look like a logged-out user.
            throw new IllegalStateException("AppConfig used before HNApplication.onCreate");
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean getIsLogin() {
        return prefs().getBoolean(KEY_IS_LOGIN, false);
    }

    public void setIsLogin(boolean isLogin) {
        // apply() writes in the background, so a read right after sees the new value, but a
        // process kill moments later may lose it.
        prefs().edit().putBoolean(KEY_IS_LOGIN, isLogin).apply();
    }

    /**
     * The last saved user, or an empty one (with an empty UserEntity) when none was saved; never
     * null. It stays after logout, so callers check getIsLogin().
     */
    public synchronized UserDataBean getUserData() {
        if (userData == null) {
            String json = prefs().getString(KEY_USER_DATA, null);
            UserDataBean bean = null;
            if (!TextUtils.isEmpty(json)) {
                try {
                    bean = gson.fromJson(json, UserDataBean.class);
                } catch (RuntimeException e) {
                    LogUtil.e("AppConfig: unreadable user data " + e);
                }
            }
            userData = bean != null ? bean : new UserDataBean();
        }
        // Checked on every call, not just on load, so a bean passed to setUserData without a user
        // is also given an empty one.
        if (userData.getUser() == null) {
            userData.setUser(new UserDataBean.UserEntity());
        }
        return userData;
    }

    public synchronized void setUserData(UserDataBean userData) {
        this.userData = userData;
        // A null user writes a null string, which removes the key, so the next getUserData returns
        // a fresh empty bean.
        prefs().edit().putString(KEY_USER_DATA, userData == null ? null : gson.toJson(userData)).apply();
    }

    public String getToken() {
        // Empty string, never null, when no token was saved.
        return prefs().getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        prefs().edit().putString(KEY_TOKEN, token).apply();
    }

    public void setAutoLogin(boolean autoLogin) {
        prefs().edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).apply();
    }

    /**
     * The remembered login name (mobile).
     */
    public String getUser() {
        return prefs().getString(KEY_USER, "");
    }

    public void setUser(String user) {
        prefs().edit().putString(KEY_USER, user).apply();
    }

    public String getPassword() {
        return prefs().getString(KEY_PASSWORD, "");
    }

    public void setPassword(String password) {
        prefs().edit().putString(KEY_PASSWORD, password).apply();
    }

    public void setKeepUsername(boolean keep) {
        prefs().edit().putBoolean(KEY_KEEP_USERNAME, keep).apply();
    }

    public boolean getKeepPassword() {
        return prefs().getBoolean(KEY_KEEP_PASSWORD, false);
    }

    public void setKeepPassword(boolean keep) {
        prefs().edit().putBoolean(KEY_KEEP_PASSWORD, keep).apply();
    }

    /**
     * The installed versionCode, compared with the server's latest version.
     */
    @SuppressWarnings("deprecation")
    public int getCurrVersion() {
        Context context = HNApplication.context;
        try {
            // versionCode is deprecated on newer platforms but still returns the int that the
            // server's version is compared with.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 makes any positive server version look newer.
            return 0;
        }
    }
}
