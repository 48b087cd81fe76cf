package com.brameria.hnmedical;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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

    /** Logs in through the app's own login screen. */
    protected static void login(String mobile, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.user_edit)).setText(mobile);
        ((EditText) a.findViewById(R.id.password_edit)).setText(password);
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.login_btn).performClick();
        idleUntil(() -> loggedInAs(mobile) || ShadowToast.shownToastCount() > toasts);
        assertTrue("login failed: " + ShadowToast.getTextOfLatestToast(), loggedInAs(mobile));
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

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("no view " + id, v != null);
        v.performClick();
    }
}
