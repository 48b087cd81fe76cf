/*
 * Checks the update prompt MainActivity shows at start. The served latest version is raised one
 * above the installed one, and the activity is started after consent. The test then waits until
 * the app has requested the latest-version endpoint. Dialogs are found by the start of their
 * content text. A download is shown by the release url appearing among the server's requests made
 * after the last tap. StartApi.latestVersion is shared static state, so it is restored after each
 * test.
 */
package com.brameria.hnmedical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brameria.hnmedical.server.StartApi;
import com.brameria.hnmedical.util.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The update check at start (MainActivity). */
public class UpdateCheckTest extends AccountTest {

    /**
     * A copy of the served release taken before any test changes it; its "content" and "url" are
     * what the prompt and the download must use, since the tests overwrite only "version".
     */
    private final JSONObject released = (JSONObject) StartApi.latestVersion.clone();

    @After
    public void backToTheReleasedVersion() {
        // Writes the saved keys back over the shared map, so a raised version does not carry into
        // the next test.
        StartApi.latestVersion.putAll(released);
    }

    /**
     * The shadowed connectivity service reports a connected active network of this type, which
     * decides whether the app warns about mobile data before downloading.
     */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    /** The shown dialog of the kind HNDialog makes whose text starts so, or null. */
    private static Dialog prompt(String start) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs stay in the shown list, so only those still showing are read;
            // findViewById gives null for dialogs without R.id.content, and those are passed over.
            TextView t = d.isShowing() ? (TextView) d.findViewById(R.id.content) : null;
            if (t != null && t.getText().toString().startsWith(start)) {
                return d;
            }
        }
        return null;
    }

    private static MainActivity start() {
        consented();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns only once the version request was made, so later waits look for the answer to a
        // request already sent.
        idleUntil(() -> server.requests.contains("/version/getLatestVersion.do"));
        return main;
    }

    @Test
    public void aNewerVersionPromptsAndOffWifiAsksAgainBeforeDownloading() {
        // One above the installed version makes the served release newer than the app.
        StartApi.latestVersion.put("version", AppConfig.getInstance().getCurrVersion() + 1);
        network(ConnectivityManager.TYPE_MOBILE);
        start();
        idleUntil(() -> prompt("发现新版本") != null);
        Dialog update = prompt("发现新版本");
        assertEquals("发现新版本,是否立刻更新\n更新内容:" + released.getString("content"),
                ((TextView) update.findViewById(R.id.content)).getText().toString());
        update.findViewById(R.id.ok_btn).performClick();
        Dialog data = prompt("当前非WIFI网络");
        assertTrue("the mobile-data warning", data != null);
        // Counting requests before the tap lets the last wait look only at requests made after it,
        // so an earlier fetch of the url cannot satisfy it.
        int before = server.requests.size();
        data.findViewById(R.id.ok_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        idleUntil(() -> server.requests.subList(before, server.requests.size()).contains(released.getString("url")));
    }

    @Test
    public void onWifiTheDownloadStartsAtOnceAndTheSameVersionDoesNotPrompt() {
        network(ConnectivityManager.TYPE_WIFI);
        start();
        // A fixed idle instead of idleUntil, because the absence of a prompt cannot be waited for.
        idle(300);
        assertNull("the installed version is the latest", prompt("发现新版本"));

        // The same test starts a second activity, which checks again and now sees a newer version.
        StartApi.latestVersion.put("version", AppConfig.getInstance().getCurrVersion() + 1);
        start();
        idleUntil(() -> prompt("发现新版本") != null);
        int before = server.requests.size();
        prompt("发现新版本").findViewById(R.id.ok_btn).performClick();
        // On wifi the tap skips the mobile-data warning and downloads at once.
        assertNull(prompt("当前非WIFI网络"));
        idleUntil(() -> server.requests.subList(before, server.requests.size()).contains(released.getString("url")));
    }
}
