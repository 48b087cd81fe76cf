/*
 * Exercises the My tab of MainActivity under Robolectric, using the test server's user table keyed
 * by the mobile number that newUser returns. The first test credits a user and logs in from the
 * avatar. It then waits for the nickname, the balance in row 1 and a chat friend request counted
 * in row 2, and taps rows 1 and 7. The second test starts as a guest, where rows 0 to 6 and the
 * avatar lead to login and row 8 leads to settings. It then logs in elsewhere and checks that the
 * tab follows.
 */
package com.brameria.hnmedical.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brameria.hnmedical.AccountTest;
import com.brameria.hnmedical.MainActivity;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.activity.LoginActivity;
import com.brameria.hnmedical.activity.MyMoneyActivity;
import com.brameria.hnmedical.activity.SettingActivity;
import com.brameria.hnmedical.bean.FragmentMyModel;
import com.brameria.hnmedical.server.MoneyApi;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMServer;

import org.junit.Test;

public class MyFragmentTest extends AccountTest {

    /**
     * Items are read by adapter position, so every assertion below depends on the row order: 1 is
     * the balance, 2 is messages, 7 is share and 8 is settings.
     */
    private static FragmentMyModel row(AdapterView<?> list, int i) {
        return (FragmentMyModel) list.getAdapter().getItem(i);
    }

    @Test
    public void myTabShowsTheUserBalanceUnreadMessagesAndShares() throws Exception {
        String mobile = newUser("13500000601", "pw6");
        server.users.get(mobile).put("nickname", "王医生");
        String doctor = newUser("13500000602", "pw");
        MoneyApi.credit(server.users.get(mobile).getIntValue("id"), "12.5");
        MainActivity main = myTab();
        click(main, R.id.my_roundImage);
        logIn(next(main, LoginActivity.class), mobile, "pw6");
        View tab = my(main).getView();
        AdapterView<?> list = (AdapterView<?>) tab.findViewById(R.id.listView);
        assertEquals("王医生", text(tab, R.id.my_name));
        assertEquals(View.GONE, tab.findViewById(R.id.rank_text).getVisibility());
        // The balance arrives asynchronously; the 12.5 credited above must show with two decimals,
        // as 12.50.
        idleUntil(() -> "12.50".equals(row(list, 1).getContent()));

        // a friend request arrives over chat: the messages row counts it
        idleUntil(() -> mobile.equals(EMClient.getInstance().getCurrentUser()));
        // Sent only after the wait above confirms the chat client is logged in as this user.
        EMServer.addContactAs(doctor, mobile, "我是张医生");
        idleUntil(() -> "我的消息(1)".equals(row(list, 2).getType()));

        tapRow(list, 1);
        // The money screen receives the balance as a double extra, compared with a 0.001
        // tolerance.
        assertEquals(12.5, next(main, MyMoneyActivity.class).getIntent().getDoubleExtra("money", 0), 0.001);
        tapRow(list, 7);
        // The share row wraps its send intent in a chooser, so the text is read from the wrapped
        // EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("海纳医学App下载链接"));
    }

    @Test
    public void aGuestIsSentToLogInAndALoginElsewhereShowsHere() {
        MainActivity main = myTab();
        View tab = my(main).getView();
        AdapterView<?> list = (AdapterView<?>) tab.findViewById(R.id.listView);
        assertEquals("未登录", text(tab, R.id.my_name));
        // A guest's balance row is empty rather than 0.00.
        assertEquals("", row(list, 1).getContent());
        for (int i = 0; i <= 6; i++) {
            tapRow(list, i);
            next(main, LoginActivity.class);
        }
        click(main, R.id.my_roundImage);
        next(main, LoginActivity.class);
        // Row 8 opens settings even without a login.
        tapRow(list, 8);
        next(main, SettingActivity.class);

        // logging in elsewhere shows the user here
        login(newUser("13500000603", "pw"), "pw");
        // The new user has no nickname, so the unfilled placeholder is expected instead of the
        // guest text.
        assertEquals("未填写", text(tab, R.id.my_name));
    }
}
