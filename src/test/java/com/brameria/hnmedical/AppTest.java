package com.brameria.hnmedical;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.hnmedical.activity.LoginActivity;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.db.DBUtil;
import com.brameria.hnmedical.server.StandInServer;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.StringUtil;
import com.hyphenate.chat.EMServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

/** Base of the app's tests: the stand-in server (started before the app reads its address) and helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final StandInServer server = StandInServer.get();

    /**
     * Each test is a new start of the app's process: what the last one kept in memory (the event
     * bus's subscribers, the saved state's cache, the message database, the chat client) goes.
     */
    @Before
    public void newProcess() throws Exception {
        EMServer.reset();
        DBUtil.dbUtil = null;
        for (Class<?> c : new Class<?>[]{EventBus.class, AppConfig.class}) {
            java.lang.reflect.Field single = c.getDeclaredField(c == EventBus.class ? "sDefault" : "instance");
            single.setAccessible(true);
            single.set(null, null);
        }
        EventBus.getDefault().register(app());
    }

    /** Runs the main looper until the condition holds (answers come from the server's threads). */
    protected static void idleUntil(Callable<Boolean> done) {
        try {
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (done.call()) {
                    return;
                }
                Thread.sleep(25);
            }
            throw new AssertionError("timed out waiting");
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the server has answered all requests sent so far. */
    protected static void idleRequests() {
        idle(300);
    }

    protected static void idle(long ms) {
        for (long t = 0; t < ms; t += 25) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** What a later start does after the user agreed to the privacy policy on the first one. */
    protected static void consented() {
        app().getSharedPreferences("Privacyagreement", Context.MODE_PRIVATE).edit().putBoolean("isshow", true).commit();
        ((HNApplication) app()).initApp();
    }

    /** A new account on the server (as registration makes it). */
    protected static String newUser(String mobile, String password) {
        server.addUser(mobile, StringUtil.md5(password));
        return mobile;
    }

    protected static final String PWD = "123456";

    /** A new account with password PWD and, unless the nickname is null, a profile (nickname, avatar, job). */
    protected static String user(String mobile, String nickname) {
        newUser(mobile, PWD);
        if (nickname != null) {
            server.users.get(mobile).put("nickname", nickname);
            server.users.get(mobile).put("imgurl", "/upload/head/" + mobile + ".png");
            server.users.get(mobile).put("job", "心内科");
        }
        return mobile;
    }

    /** What another user does on their own phone: a request with a session of theirs. */
    protected static JSONObject as(String mobile, String path, String infoJson) throws Exception {
        synchronized (server) {
            server.sessions.put("t-" + mobile, mobile);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("auth=" + URLEncoder.encode("{\"token\":\"t-" + mobile + "\"}", "UTF-8")
                + "&info=" + URLEncoder.encode(infoJson, "UTF-8")).getBytes("UTF-8"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return JSON.parseObject(out.toString("UTF-8"));
    }

    /** Logs in through the app's own login screen; answers the user's id. */
    protected static int login(String mobile, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.user_edit)).setText(mobile);
        ((EditText) a.findViewById(R.id.password_edit)).setText(password);
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.login_btn).performClick();
        idleUntil(() -> loggedInAs(mobile) || ShadowToast.shownToastCount() > toasts);
        assertTrue("login failed: " + ShadowToast.getTextOfLatestToast(), loggedInAs(mobile));
        return server.users.get(mobile).getIntValue("id");
    }

    private static boolean loggedInAs(String mobile) {
        return AppConfig.getInstance().getIsLogin() && mobile.equals(AppConfig.getInstance().getUserData().getUser().getMobile());
    }

    /** The text of the TextView with this id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The first view of the type under v showing this text (any, when the text is null), or null. */
    protected static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view under root showing the text, or null. */
    protected static View find(View root, String text) {
        return find(root, TextView.class, text);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("no view " + id, v != null);
        v.performClick();
    }

    /** A finger goes down on the view at (x, fromY), moves to toY in steps of step px, and lets go there. */
    protected static void drag(View view, int x, int fromY, int toY, int step) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        int d = toY > fromY ? step : -step;
        for (int y = fromY + d; d > 0 ? y <= toY : y >= toY; y += d) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, toY, 0));
    }
}
