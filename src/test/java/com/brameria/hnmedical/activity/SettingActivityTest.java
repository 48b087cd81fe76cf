/*
 * Walks through the settings screen reached from the My tab: the about, help and feedback pages,
 * logging in there and out again, the device list with its two delete paths, and cancelling the
 * account. Each test starts with a fresh server user. The login state kept in AppConfig is checked
 * against the server's users and sessions maps. The last test has to catch the process exit the
 * app performs, so it installs a security manager around the click and always removes it in
 * finally.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brameria.hnmedical.AccountTest;
import com.brameria.hnmedical.MainActivity;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.server.AccountApi;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.DeviceUtil;
import com.brameria.hnmedical.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

public class SettingActivityTest extends AccountTest {

    /** The settings screen, from the My tab's last row. */
    private static SettingActivity settings(MainActivity main) {
        // Row 8 of the My tab's list opens the settings. next returns the activity that main has
        // just started.
        tapRow((AdapterView<?>) my(main).getView().findViewById(R.id.listView), 8);
        return next(main, SettingActivity.class);
    }

    @Test
    public void aboutHelpFeedbackAndLoggingOut() {
        String mobile = newUser("13500000801", "pw8");
        MainActivity main = myTab();
        SettingActivity s = settings(main);
        // A guest sees no logout button.
        assertEquals(View.GONE, s.findViewById(R.id.logout_btn).getVisibility());
        click(s, R.id.cancel_text);  // a guest has no account to cancel: log in first
        // next returns the login screen that the cancel row started. After logging in, the open
        // settings screen shows the logout button without being rebuilt.
        logIn(next(s, LoginActivity.class), mobile, "pw8");
        assertEquals(View.VISIBLE, s.findViewById(R.id.logout_btn).getVisibility());

        click(s, R.id.about_text);
        AboutMyActivity about = next(s, AboutMyActivity.class);
        // The about page puts three spaces in front of the server's text.
        String aboutText = "   " + ((JSONObject) server.content("about")).getString("content");
        idleUntil(() -> aboutText.equals(text(about, R.id.text2)));
        click(s, R.id.help_text);
        ListView help = (ListView) next(s, HNHelpActivity.class).findViewById(R.id.listView);
        JSONArray entries = (JSONArray) server.content("help");
        idleUntil(() -> help.getAdapter().getCount() == entries.size());
        // Help titles are numbered from 1, so entry 0 is shown as "1. " followed by its title.
        assertEquals("1. " + entries.getJSONObject(0).getString("title"), text(help.getAdapter().getView(0, null, help), R.id.item_title));

        click(s, R.id.feedback_text);
        FeedBackActivity feedback = next(s, FeedBackActivity.class);
        type(feedback, R.id.edit, "   ");
        // Feedback made only of whitespace is refused with a toast.
        click(feedback, R.id.btn);
        assertEquals("请填写反馈意见哦", lastToast());
        type(feedback, R.id.edit, "希望增加夜间模式");
        click(feedback, R.id.btn);
        idleUntil(feedback::isFinishing);
        assertEquals("提交成功", lastToast());
        JSONObject sent = AccountApi.feedback.get(AccountApi.feedback.size() - 1);
        assertEquals("希望增加夜间模式", sent.getString("comment"));
        // The feedback carries the logged-in mobile number in its contract field.
        assertEquals(mobile, sent.getString("contract"));

        // Logout asks first. Confirming clears the login flag and updates both the settings screen
        // and the My tab at once.
        click(s, R.id.logout_btn);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗？", text(confirm.getWindow().getDecorView(), R.id.content));
        confirm.findViewById(R.id.ok_btn).performClick();
        assertEquals("已退出登录", lastToast());
        assertFalse(AppConfig.getInstance().getIsLogin());
        assertEquals(View.GONE, s.findViewById(R.id.logout_btn).getVisibility());
        assertEquals("未登录", text(main, R.id.my_name));
    }

    @Test
    public void myDevicesListsEachLoginAndDeletingThisOneLogsOut() throws Exception {
        String mobile = newUser("13500000802", "pw8");
        login(mobile, "pw8");
        // A second login with another device id creates a second server session. Its token is kept
        // to check that deleting that device ends exactly this session.
        String otherToken = post("/app/user/login.do", "{\"mobile\":\"" + mobile + "\",\"pwd\":\"" + StringUtil.md5("pw8")
                + "\",\"deviceId\":\"pad-2\",\"deviceName\":\"HUAWEI MatePad\"}").getString("token");
        SettingActivity s = settings(myTab());
        click(s, R.id.device_text);
        MyDeviceActivity devices = next(s, MyDeviceActivity.class);
        ListView list = ((PullToRefreshListView) devices.findViewById(R.id.listView)).getRefreshableView();
        // Rows are read from the wrapped adapter, so index 0 is the first device and not the
        // header.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();  // under the pull-down header
        idleUntil(() -> rows.getCount() == 2);
        // This device is listed first under the local device name, and the other login second.
        assertEquals(DeviceUtil.getDeviceName(), text(rows.getView(0, null, list), R.id.tvName));
        assertEquals("HUAWEI MatePad", text(rows.getView(1, null, list), R.id.tvName));

        rows.getView(1, null, list).findViewById(R.id.tvDelete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要删除此登录设备吗?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting another device keeps this login, and the list shrinks to one.
        idleUntil(() -> rows.getCount() == 1);
        assertEquals("删除成功", lastToast());
        assertFalse("the other device's session ended", server.sessions.containsKey(otherToken));
        assertTrue(AppConfig.getInstance().getIsLogin());

        // Deleting the current device brings up a different prompt. Confirming ends this login,
        // removes its server session and leads to the relogin screen.
        rows.getView(0, null, list).findViewById(R.id.tvDelete).performClick();
        ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除的为当前设备，确定要删除吗?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(devices, ReLoginActivity.class);
        assertFalse(AppConfig.getInstance().getIsLogin());
        assertFalse(server.sessions.containsValue(mobile));
    }

    @Test
    public void cancellingTheAccountRemovesItLogsOutAndEndsTheApp() {
        String mobile = newUser("13500000803", "pw8");
        login(mobile, "pw8");
        MainActivity main = myTab();
        SettingActivity s = settings(main);
        click(s, R.id.cancel_text);
        CancelAccountActivity cancel = next(s, CancelAccountActivity.class);

        // the app ends its process once the account is gone: the test stands in for the system there
        boolean[] exited = {false};
        // Any exitVM permission check marks the exit and throws, so the exit call fails inside the
        // app and the test JVM keeps running. Every other check passes, because the override never
        // calls super.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
                if (perm.getName().startsWith("exitVM")) {
                    exited[0] = true;
                    throw new SecurityException("the app ended its process");
                }
            }
        });
        try {
            click(cancel, R.id.cancel_btn);
            // Idles the main looper for up to 200 rounds of 25 ms, about five seconds, until the
            // exit is seen. An exception while idling is accepted only once exited is set, that
            // is, when it comes from the blocked exit.
            for (int i = 0; i < 200 && !exited[0]; i++) {
                try {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(25);
                } catch (RuntimeException | InterruptedException e) {
                    assertTrue(String.valueOf(e), exited[0]);
                }
            }
        } finally {
            // Removing the manager in finally means later tests run with exits no longer
            // intercepted.
            System.setSecurityManager(null);
        }
        assertTrue(exited[0]);
        assertFalse(server.users.containsKey(mobile));
        assertFalse(server.sessions.containsValue(mobile));
        assertFalse(AppConfig.getInstance().getIsLogin());
        // After cancelling, the stored token is an empty string, not null.
        assertEquals("", AppConfig.getInstance().getToken());
        assertEquals("未登录", text(main, R.id.my_name));
    }
}
