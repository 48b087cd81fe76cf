/*
 * Shared helpers for Robolectric tests that drive real activities: they fill in and tap views,
 * wait through the inherited idle helpers, and follow started intents to build the next activity.
 * next, nextScreen and the login and code helpers are chained as a user moves from screen to
 * screen, while sms and post talk to the inherited server.
 */
package com.brameria.hnmedical;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brameria.hnmedical.activity.LoginActivity;
import com.brameria.hnmedical.fragment.MyFragment;


import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Area A's tests (account, profile, settings): moving between the app's screens as a user does. */
public abstract class AccountTest extends AppTest {

    /** The next screen the activity starts (waiting for the server if need be), created as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // A one-element array lets the lambda store the intent it found, since a lambda can only
        // read effectively final locals.
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = nextScreen(from)) != null);
        Intent i = started[0];
        // The test fails when a different screen was started than the one asked for.
        assertEquals(type.getName(), i.getComponent().getClassName());
        // setup takes the activity through create, start and resume with the captured intent.
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** The next of the app's screens the activity started (the system's permission prompts are skipped), or null. */
    protected static Intent nextScreen(Activity from) {
        Intent i;
        do {
            // Each call pops one recorded start; intents with no component are discarded and the
            // loop moves on to the next.
            i = shadowOf(from).getNextStartedActivity();
        } while (i != null && i.getComponent() == null);
        return i;
    }

    /** A later start of the app (consent given) with the My tab shown. */
    protected static MainActivity myTab() {
        // Consent is recorded before the activity is built, so that its startup sees it.
        consented();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) ((RadioGroup) main.findViewById(R.id.radioGroup)).getChildAt(4)).setChecked(true);
        // Checking the fifth radio button switches tabs, and idling lets the fragment change run
        // before the fragment is looked up.
        idle(0);
        return main;
    }

    protected static MyFragment my(MainActivity main) {
        // Searches the attached fragments and fails with an AssertionError when the My tab was
        // never added.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                return (MyFragment) f;
            }
        }
        throw new AssertionError("no My tab");
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the right-hand item of the screen's action bar. */
    protected static void right(Activity a) {
        ViewGroup bar = (ViewGroup) a.findViewById(R.id.actionbar);
        // The last child of the action bar is the right-hand item; when it has no click listener,
        // its first child is clicked instead.
        View item = bar.getChildAt(bar.getChildCount() - 1);
        (item.hasOnClickListeners() ? item : ((ViewGroup) item).getChildAt(0)).performClick();
    }

    /** Fills the login screen in and logs in. */
    protected static void logIn(LoginActivity a, String mobile, String password) {
        type(a, R.id.user_edit, mobile);
        type(a, R.id.password_edit, password);
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        a.findViewById(R.id.login_btn).performClick();
        // Returns only once the login screen is finishing.
        idleUntil(a::isFinishing);
    }

    /** Taps a row of a list. */
    protected static void tapRow(AdapterView<?> list, int position) {
        // A fresh row view is built for the click, so the list needs no layout pass.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /** Waits for the image-code dialog and types back the code it shows (in lower case: case doesn't count). */
    protected static void answerImageCode() {
        // Waits for a showing dialog that contains the code view, not just any dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_icon_verify_code) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_input_icon_verify_code)).setText(text(d.getWindow().getDecorView(), R.id.tv_icon_verify_code).toLowerCase());
        d.findViewById(R.id.tv_sure).performClick();
    }

    /** The SMS code the server sent the mobile (its console shows it). */
    protected static String sms(String mobile) {
        // Blocks until the server has recorded a code for that number.
        idleUntil(() -> server.captchas.containsKey(mobile));
        return server.captchas.get(mobile);
    }

    /** A form post as the app makes it (a guest's auth), answered by the server. */
    protected static com.alibaba.fastjson.JSONObject post(String path, String info) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(com.brameria.hnmedical.api.HttpDomain.IP + path).openConnection();
        c.setDoOutput(true);
        // The body is form-encoded, with a fixed auth field and the info text escaped as UTF-8.
        c.getOutputStream().write(("auth=%7B%7D&info=" + java.net.URLEncoder.encode(info, "UTF-8")).getBytes("UTF-8"));
        try (java.util.Scanner s = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole response as one token, which is
            // parsed as a JSON object.
            return com.alibaba.fastjson.JSON.parseObject(s.useDelimiter("\\A").next());
        }
    }
}
