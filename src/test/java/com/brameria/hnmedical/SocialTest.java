/*
 * Helpers for circle, forum and message tests. They create logged-in members, end sessions on the
 * server, take the phone offline, follow and start activities, read list rows, click views by
 * their text and confirm dialogs. Rows are bound afresh through the adapter, and row counts leave
 * out header and footer rows so they reflect data only. calls reads the server's request log under
 * its lock to count how often the app hit a path.
 */
package com.brameria.hnmedical;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

/** Helpers of the circle, forum and message tests. */
public abstract class SocialTest extends AppTest {

    /** A new user with the profile the circles ask for (avatar, nickname, job), logged in. */
    protected static JSONObject member(String mobile, String nickname) {
        return member(mobile, nickname, 0);
    }

    /** The same, of the given type (1: a doctor). */
    protected static JSONObject member(String mobile, String nickname, int type) {
        // user() creates the account with password PWD and a profile. The type is set on that same
        // server record before login, so it is already there when the app logs in.
        JSONObject u = server.users.get(user(mobile, nickname));
        u.put("type", type);
        login(mobile, PWD);
        return u;
    }

    /** The server forgets the user's sessions (expired, or ended on another device). */
    protected static void expire(String mobile) {
        synchronized (server) {
            // Removes every session of this user, not just one, so the session from login and any
            // "t-" token from as() both stop working.
            server.sessions.values().removeIf(mobile::equals);
        }
    }

    protected static void offline() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The class name of the screen the activity started last. */
    protected static String started(Activity a) {
        Intent i = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        // The regex strips everything up to the last dot; for example,
        // com.brameria.hnmedical.activity.LoginActivity becomes LoginActivity.
        return i == null ? null : i.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The data row i of a list (header rows skipped), bound afresh. */
    protected static View row(ListView list, int i) {
        // Offsets i by the header count, so i = 0 is the first data row even when a
        // pull-to-refresh header comes first.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** Clicks the first view under root showing exactly this text (or the container taking its clicks). */
    protected static void clickText(View root, String text) {
        View v = find(root, text);
        assertTrue("no view showing " + text, v != null);
        // Climbs to the nearest ancestor that has a click listener, stopping at root. If none is
        // found, root itself is clicked.
        while (!v.hasOnClickListeners() && v != root) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** A small PNG picture, as the album or the camera gives. */
    protected static byte[] png(int rgb) throws Exception {
        // A 400 by 300 image filled with one colour, encoded as PNG in memory.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** How many requests the server had for this path so far. */
    protected static long calls(String path) {
        synchronized (server) {
            return server.requests.stream().filter(path::equals).count();
        }
    }

    /** Rows of a pull-to-refresh list's data (headers and footers not counted). */
    protected static int rows(ListView list) {
        // For example, an adapter count of 12 with one header and one footer gives 10.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Confirms the dialog now showing (HNDialog's ok button). */
    protected static void confirmDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog must exist, still be showing, and contain a view with exactly this
        // text before its ok button is clicked.
        assertTrue("no dialog " + text, d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null);
        d.findViewById(R.id.ok_btn).performClick();
    }
}
