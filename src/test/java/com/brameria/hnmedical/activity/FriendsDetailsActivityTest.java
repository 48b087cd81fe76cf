/*
 * Checks the user profile screen reached by tapping a sender's name in a group chat. Three users
 * are created, only the first two are contacts, and the first signs in and opens a group chat
 * holding messages from the other two. A contact's profile offers a message that opens a
 * one-to-one chat. A non-contact's profile shows the server's details and sends a friend request,
 * while one whose details failed to load leaves its button inert. Finally the other side signs in
 * and the request turns up in the local friend-request table.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.hnmedical.MainActivity;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.contact.InviteFriendsBean;
import com.brameria.hnmedical.db.DBUtil;
import com.brameria.hnmedical.server.AccountApi;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** A user's profile, opened from a group chat: message a contact, or ask a non-contact to be friends. */
public class FriendsDetailsActivityTest extends ChatTestBase {

    @Test
    public void fromAGroupChatAContactIsMessagedAndANonContactAskedToBeFriends() throws Exception {
        String me = user("15700000701", "我自己");
        String zhang = user("15700000702", "张医生");
        String wang = user("15700000703", "王医生");
        server.users.get(wang).put("district", "北京市");
        server.users.get(wang).put("job", "心内科");
        friends(me, zhang);
        signIn(me);
        String group = group(zhang, wang);
        Robolectric.buildActivity(MainActivity.class).setup();
        EMServer.sendTextAs(zhang, group, true, "张医生到");
        EMServer.sendTextAs(wang, group, true, "王医生到");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app(), ChatActivity.class).putExtra("userId", group).putExtra("type", 2)).setup().get();
        View chatView = chat.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        ListView messages = find(chatView, ListView.class, null);
        // Waiting until row 1 mentions 王医生 ensures both messages are listed before rows 0 and 1
        // are tapped.
        idleUntil(() -> rows(messages).get(1).contains("王医生"));

        // a contact: send a message
        FriendsDetailsActivity zhangPage = profile(chat, messages, 0);
        idleUntil(() -> "发消息".equals(text(zhangPage, R.id.btn)));
        click(zhangPage, R.id.btn);
        Intent talk = started(zhangPage);
        assertEquals(zhang, talk.getStringExtra("userId"));
        // type 1 opens a one-to-one chat, as against the 2 used above to open the group chat.
        assertEquals(1, talk.getIntExtra("type", 0));

        // not a contact: details from the server, then a friend request
        FriendsDetailsActivity wangPage = profile(chat, messages, 1);
        idleUntil(() -> "加好友".equals(text(wangPage, R.id.btn)));
        assertEquals("王医生 北京市 心内科", text(wangPage, R.id.nickname) + " " + text(wangPage, R.id.address) + " " + text(wangPage, R.id.type));
        click(wangPage, R.id.btn);
        assertEquals("已发送添加好友通知", lastToast());
        // Sending the request shows a toast and closes the profile at once; no answer is awaited.
        assertTrue(wangPage.isFinishing());

        // a profile the server could not send: the button does nothing
        AccountApi.unavailable.add("/user/userCenter.do");
        try {
            FriendsDetailsActivity unknown = profile(chat, messages, 1);
            // idleRequests lets the failing details request finish before the tap, so the button
            // is pressed in its failed state.
            idleRequests();
            click(unknown, R.id.btn);
            assertNull(shadowOf(unknown).getNextStartedActivity());
            assertFalse(unknown.isFinishing());
        } finally {
            AccountApi.unavailable.remove("/user/userCenter.do");
        }

        // the request waits for the other side, whose My tab files it among the friend requests
        EMClient.getInstance().logout(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        signIn(wang);
        // The invitee signs in on a fresh MainActivity, and query(0) is polled until the request
        // has been stored.
        idleUntil(() -> !DBUtil.getInstance(app()).query(0).isEmpty());
        List<?> requests = DBUtil.getInstance(app()).query(0);
        InviteFriendsBean request = (InviteFriendsBean) requests.get(0);
        // The stored request carries the inviter's user name, the inviter's nickname and the fixed
        // reason text.
        assertEquals(me + " 我自己 想要添加你为好友哦！", request.getUsername() + " " + request.getNickname() + " " + request.getReason());
    }

    /** Taps the sender's name on a message row: their profile. */
    private static FriendsDetailsActivity profile(ChatActivity chat, ListView messages, int row) {
        View v = messages.getAdapter().getView(row, null, messages);
        List<String> t = texts(v);
        // The second-to-last text on the row is taken as the sender's name, and started(chat) then
        // gives the intent the tap launched.
        find(v, TextView.class, t.get(t.size() - 2)).performClick();
        return Robolectric.buildActivity(FriendsDetailsActivity.class, started(chat)).setup().get();
    }
}
