/*
 * Tests MainActivity's start end to end against the shared server. It covers the first-start
 * consent dialog and the set-up after it, the five tabs, a start whose session has ended, a chat
 * notification after a later login, and a failed start ad. Expected values are read back from the
 * server's own content ("videos", "channels", "ad") rather than written out, so the assertions
 * follow whatever the server holds. Private helpers find fragments in the activity's fragment
 * manager and turn adapter items into the channel names they show.
 */
package com.brameria.hnmedical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brameria.hnmedical.activity.ReLoginActivity;
import com.brameria.hnmedical.bean.channel.ChannelBean;
import com.brameria.hnmedical.bean.home.TjChannelBean;
import com.brameria.hnmedical.fragment.BigshotFragment;
import com.brameria.hnmedical.fragment.ChannelFragment;
import com.brameria.hnmedical.fragment.CooperationFragment;
import com.brameria.hnmedical.fragment.HomeFragment;
import com.brameria.hnmedical.fragment.MyFragment;
import com.brameria.hnmedical.service.ForegroundService;
import com.brameria.hnmedical.server.AccountApi;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppTest {

    @Test
    public void firstStartAsksConsentThenSetsUpAndFillsHome() {
        // consented() is not called here, so the consent flag is absent and this is a first start.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertTrue(((TextView) consent.findViewById(R.id.tv_content)).getText().toString().contains("《隐私协议》"));
        assertTrue("nothing starts before consent", a.getSupportFragmentManager().getFragments().isEmpty());
        // A dialog's back handling would normally cancel it. The dialog staying up shows that back
        // is intercepted, so consent cannot be skipped.
        consent.onBackPressed();
        assertTrue("the back key does not pass by consent", consent.isShowing());

        consent.findViewById(R.id.tv_confirm).performClick();
        idle(0);
        assertFalse(consent.isShowing());
        assertTrue(app().getSharedPreferences("Privacyagreement", Context.MODE_PRIVATE).getBoolean("isshow", false));
        // the app is set up (HNApplication.initApp) and the start's requests go out
        assertEquals(1, ShadowLog.getLogsForTag("initApp()").size());
        HomeFragment home = fragment(a, HomeFragment.class);
        // Waits for all three grids, since their answers arrive separately; idleUntil fails after
        // about 5 s if any grid stays empty.
        idleUntil(() -> names(grid(home, R.id.gridView3)).size() > 0 && names(grid(home, R.id.gridView2)).size() > 0
                && names(grid(home, R.id.gridView1)).size() > 0);
        // The expected names are the server's videos whose recommen field is "1", in the server's
        // order, so the grid must keep that order.
        assertEquals(videos("recommen", "1"), names(grid(home, R.id.gridView1)));
        // a guest follows nothing: the catalogue's first channel (国际会议) down to its first sub-channel (肿瘤学)
        assertEquals(videos("pid", "1101"), names(grid(home, R.id.gridView2)));
        assertEquals(videos("pid", "622214984"), names(grid(home, R.id.gridView3)));
        assertTrue(server.requests.contains("/version/getLatestVersion.do"));
        // getNextStartedService consumes the first started service, which must be the foreground
        // service.
        assertEquals(ForegroundService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
        // the start ad covers the screen for the seconds the server gives
        View ad = a.findViewById(R.id.img_ad);
        idleUntil(() -> ad.getVisibility() == View.VISIBLE);
        // Skips exactly the number of seconds in the server's ad content, after which the ad must
        // already be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(((JSONObject) server.content("ad")).getIntValue("second")));
        assertEquals(View.GONE, ad.getVisibility());

        // the permissions asked for after consent; a denial explains where to grant them
        assertEquals(Arrays.asList(a.perms), Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        // Answers the request with all three permissions denied, one result for each entry of
        // perms.
        a.onRequestPermissionsResult(1001, a.perms, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED});
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's message must contain the storage permission wording.
        assertTrue(shadowOf(denied).getMessage().toString().contains("外部存储器读写权限"));
    }

    @Test
    public void eachTabShowsItsFragment() {
        consented();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = (RadioGroup) a.findViewById(R.id.radioGroup);
        List<Class<? extends Fragment>> order = Arrays.asList(HomeFragment.class, ChannelFragment.class, BigshotFragment.class, CooperationFragment.class, MyFragment.class);
        // the channel tabs list the server's top-level channels of their type (1 international, 3 bigshot, 2 cooperation)
        int[] types = {0, 1, 3, 2, 0};
        for (int i = 0; i < order.size(); i++) {
            ((RadioButton) tabs.getChildAt(i)).setChecked(true);
            idle(0);
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // Every fragment created so far must be visible exactly when it belongs to the
                // selected tab, so earlier tabs must be hidden once a later one is chosen.
                assertEquals(f + " shown", f.getClass() == order.get(i), f.isVisible());
            }
            Fragment shown = fragment(a, order.get(i));
            if (types[i] != 0) {
                AdapterView<?> grid = grid(shown, R.id.all_gridView);
                idleUntil(() -> grid.getAdapter().getCount() > 0);
                assertEquals(topChannels(types[i]), channelNames(grid.getAdapter()));
            }
        }
        // Nobody logs in during this test, so the profile tab shows the guest label.
        assertEquals("未登录", ((TextView) fragment(a, MyFragment.class).getView().findViewById(R.id.my_name)).getText().toString());
    }

    @Test
    public void aStartWhoseSessionEndedLeadsToLoginAgain() {
        consented();
        login(newUser("13800000061", "secret61"), "secret61");
        // Drops one server session whose value is this user, the one login created. The app keeps
        // its stored token, which the server no longer knows.
        server.sessions.values().remove("13800000061");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        boolean[] relogin = {false};
        idleUntil(() -> {
            // Drains every started activity in each round, since other screens may start before
            // ReLoginActivity. Once the flag is true it stays true, so later drains cannot undo
            // it.
            for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
                relogin[0] |= i.getComponent().getClassName().equals(ReLoginActivity.class.getName());
            }
            return relogin[0];
        });
    }

    @Test
    public void aGuestWhoLogsInAfterTheStartIsNotifiedOfAChatMessage() throws Exception {
        consented();
        // The activity starts as a guest, and login comes afterwards through the login screen.
        Robolectric.buildActivity(MainActivity.class).setup();
        login(user("13800000062", "我自己"), PWD);
        // Waits until the chat client is signed in as this user, so that the message below is not
        // sent before the user can receive it.
        idleUntil(() -> "13800000062".equals(EMClient.getInstance().getCurrentUser()));
        // The sender is created with a nickname, and that nickname is what the notification shows.
        EMServer.sendTextAs(user("13800000063", "张医生"), "13800000062", false, "下午有空吗");
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        idleUntil(() -> shadowOf(nm).getAllNotifications().size() == 1);
        // The notification text joins the sender's nickname and the message with a colon.
        assertEquals("张医生:下午有空吗", shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aFailedStartAdLeavesTheHomeTabWorking() {
        // unavailable is a static set shared by all tests. The entry is removed in finally even
        // when an assertion fails, so later tests' ad requests keep working.
        AccountApi.unavailable.add("/ad/query.do");
        try {
            consented();
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The failure shows as a toast, which the test waits for before checking the home tab.
            idleUntil(() -> "请求失败".equals(lastToast()));
            HomeFragment home = fragment(a, HomeFragment.class);
            idleUntil(() -> names(grid(home, R.id.gridView1)).size() > 0);
            // With no ad answer, the ad view stays hidden instead of covering the home tab.
            assertEquals(View.GONE, a.findViewById(R.id.img_ad).getVisibility());
        } finally {
            AccountApi.unavailable.remove("/ad/query.do");
        }
    }

    /**
     * Throws instead of answering null, so a missing fragment fails with its class name.
     */
    private static <T extends Fragment> T fragment(MainActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static AdapterView<?> grid(Fragment f, int id) {
        return (AdapterView<?>) f.getView().findViewById(id);
    }

    private static List<String> names(AdapterView<?> grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The cast requires the grid's adapter to hold TjChannelBean.ListEntity items.
            out.add(((TjChannelBean.ListEntity) grid.getAdapter().getItem(i)).getChannelname());
        }
        return out;
    }

    private static List<String> channelNames(Adapter adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(((ChannelBean.ChannellistEntity) adapter.getItem(i)).getChannelname());
        }
        return out;
    }

    private static List<String> topChannels(int type) {
        List<String> out = new ArrayList<>();
        JSONArray all = (JSONArray) server.content("channels");
        for (int i = 0; i < all.size(); i++) {
            JSONObject c = all.getJSONObject(i);
            // Top-level channels have pid "0". For example, a channel with pid "0" and type 3 is
            // expected on the bigshot tab.
            if ("0".equals(c.getString("pid")) && c.getIntValue("type") == type) {
                out.add(c.getString("channelname"));
            }
        }
        return out;
    }

    /** The names of the server's videos whose key has the value. */
    private static List<String> videos(String key, String value) {
        List<String> out = new ArrayList<>();
        JSONArray all = (JSONArray) server.content("videos");
        for (int i = 0; i < all.size(); i++) {
            JSONObject v = all.getJSONObject(i);
            // getString gives the field as text, so the value is compared as a string.
            if (value.equals(v.getString(key))) {
                out.add(v.getString("channelname"));
            }
        }
        return out;
    }
}
