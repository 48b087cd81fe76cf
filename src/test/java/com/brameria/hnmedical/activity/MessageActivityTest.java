/*
 * Covers the message centre. Friend requests arrive through the chat client, are counted on the My
 * tab and in the friends tab, are opened in a details screen and are agreed to. System messages
 * stored through DBUtil open a video or a news item and are then read or deleted. A stored request
 * the chat server no longer holds cannot be answered. Counts clear through activity results:
 * details returns 200, the messages screen then drops its count, and its own result clears the My
 * tab's row. The helpers read the My tab's messages row and the inner list of a tagged fragment.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.hnmedical.MainActivity;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.SocialTest;
import com.brameria.hnmedical.alivcvideo.activity.AliyunVideoPlayerActivity;
import com.brameria.hnmedical.bean.FragmentMyModel;
import com.brameria.hnmedical.bean.contact.InviteFriendsBean;
import com.brameria.hnmedical.bean.message.SystemMessgaeBean;
import com.brameria.hnmedical.db.DBUtil;
import com.brameria.hnmedical.fragment.MyFragment;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class MessageActivityTest extends SocialTest {

    /**
     * Item 2 of the My tab list is the messages row. Its type string carries the unread count in
     * brackets, as in "我的消息(1)".
     */
    private static String myRow(ListView rows) {
        return ((FragmentMyModel) rows.getAdapter().getItem(2)).getType();
    }

    private static ListView list(MessageActivity a, String tag) {
        // The two tabs' fragments are tagged "friends" and "system". getRefreshableView returns
        // the ListView inside the pull-to-refresh wrapper.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return ((com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListview) f.getView().findViewById(R.id.listView))
                .getRefreshableView();
    }

    /** Logs in through the login screen, which signs in to chat too. */
    static void signIn(String mobile) {
        login(newUser(mobile, "pw123456"), "pw123456");
        // Chat sign-in finishes after login returns, so later chat calls must wait until the
        // client reports this mobile.
        idleUntil(() -> mobile.equals(EMClient.getInstance().getCurrentUser()));
    }

    @Test
    public void aFriendRequestIsCountedOpenedAndAgreed() throws Exception {
        consented();
        newUser("16640000101", "pw123456");
        server.users.get("16640000101").put("nickname", "王医生");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        signIn("16640000102");
        // The loop keeps the last MyFragment among the manager's fragments, and the list is read
        // from its view.
        MyFragment my = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            my = f instanceof MyFragment ? (MyFragment) f : my;
        }
        ListView rows = (ListView) my.getView().findViewById(R.id.listView);

        // The request from 16640000101 to 16640000102 arrives through the chat client, and the My
        // tab's row then shows a count of 1.
        EMServer.addContactAs("16640000101", "16640000102", "我是王医生");
        idleUntil(() -> "我的消息(1)".equals(myRow(rows)));

        rows.performItemClick(null, 2, 2);
        // The messages screen is started for a result, so the captured intent is kept to feed that
        // result back to main later.
        ShadowActivity.IntentForResult toMessages = shadowOf(main).getNextStartedActivityForResult();
        MessageActivity messages = start(MessageActivity.class, toMessages.intent);
        assertEquals("好友消息(1)", ((TextView) messages.findViewById(R.id.tab_friends)).getText().toString());
        ListView friends = list(messages, "friends");
        assertEquals("王医生请求加你为好友",
                ((TextView) row(friends, 0).findViewById(R.id.message_name)).getText().toString());

        // This click opens the request's details, again for a result.
        friends.performItemClick(null, 1, 1);
        Intent toDetails = shadowOf(messages).getNextStartedActivityForResult().intent;
        MessageDetailsActivity details = start(MessageDetailsActivity.class, toDetails);
        ListView detail = (ListView) details.findViewById(R.id.listView);
        // Agreeing adds the contact on the chat server, shows the toast, relabels the row and sets
        // result 200.
        row(detail, 0).findViewById(R.id.message_agree).performClick();
        idleUntil(() -> "已同意".equals(lastToast()));
        assertTrue(EMClient.getInstance().contactManager().getAllContactsFromServer().contains("16640000101"));
        assertEquals("已同意", ((TextView) row(detail, 0).findViewById(R.id.manger_text)).getText().toString());
        assertEquals(200, shadowOf(details).getResultCode());

        // Robolectric passes no results between these built activities on its own. The test hands
        // the details result to the messages screen, then that screen's result to main.
        shadowOf(messages).receiveResult(toDetails, 200, null);
        idleUntil(() -> "好友消息".equals(((TextView) messages.findViewById(R.id.tab_friends)).getText().toString()));
        shadowOf(main).receiveResult(toMessages.intent, shadowOf(messages).getResultCode(), null);
        assertEquals("我的消息", myRow(rows));
    }

    @Test
    public void systemMessagesOpenTheirNewsOrVideoAndAreReadOrDeleted() {
        consented();
        login(newUser("16640000103", "pw123456"), "pw123456");
        // nothing in the app stores system messages (no push receiver): two rows as DBUtil stores them
        long now = System.currentTimeMillis();
        // The second argument 1 stores the row as a system message. opt 1 rows open a news item
        // and opt 2 rows open a video, as the clicks below show.
        DBUtil.getInstance(app()).insert("{\"id\":\"101\",\"opt\":1,\"time\":\"" + now + "\",\"message\":\"肿瘤防治宣传周\"}", 1);
        DBUtil.getInstance(app()).insert("{\"id\":\"5002\",\"opt\":2,\"time\":\"" + now + "\",\"message\":\"新课上线\"}", 1);
        MessageActivity messages = start(MessageActivity.class, new Intent());
        TextView tab = (TextView) messages.findViewById(R.id.tab_system);
        assertEquals("系统消息(2)", tab.getText().toString());
        ListView system = list(messages, "system");
        // Both rows share a timestamp; the one inserted last is listed first.
        assertEquals("新课上线", ((TextView) row(system, 0).findViewById(R.id.message_name)).getText().toString());

        // The video row opens the player with its id as "videoid". The news row opens
        // InformationDetailsActivity with the id as an int extra, 101.
        system.performItemClick(null, 1, 1);
        Intent video = shadowOf(messages).getNextStartedActivity();
        assertEquals(AliyunVideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("5002", video.getStringExtra("videoid"));
        system.performItemClick(null, 2, 2);
        Intent news = shadowOf(messages).getNextStartedActivity();
        assertEquals(InformationDetailsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(101, news.getIntExtra("id", -1));
        // Opening the messages marks them read, so the tab loses its count and the screen's result
        // becomes 200.
        idleUntil(() -> "系统消息".equals(tab.getText().toString()));
        assertEquals(200, shadowOf(messages).getResultCode());

        // "删除" is the row's delete action, and it removes the video message from the list and from
        // the database.
        clickText(row(system, 0), "删除");
        idleUntil(() -> system.getAdapter().getCount() == 2);
        assertEquals("肿瘤防治宣传周", ((TextView) row(system, 0).findViewById(R.id.message_name)).getText().toString());
        assertEquals(1, DBUtil.getInstance(app()).query(1).size());
        assertEquals("101", ((SystemMessgaeBean) DBUtil.getInstance(app()).query(1).get(0)).getId());
    }

    @Test
    public void aRequestTheChatServerNoLongerHasCannotBeAnswered() {
        consented();
        signIn("16640000104");
        // stored as MyFragment stores a request, which was answered meanwhile on another device
        DBUtil.getInstance(app()).insert("{\"userId\":\"16640000104\",\"username\":\"16640000105\",\"nickname\":\"钱医生\","
                + "\"reason\":\"\",\"time\":\"" + System.currentTimeMillis() + "\",\"manage\":0}", 0);
        MessageActivity messages = start(MessageActivity.class, new Intent());
        list(messages, "friends").performItemClick(null, 1, 1);
        MessageDetailsActivity details = start(MessageDetailsActivity.class, shadowOf(messages).getNextStartedActivity());
        ListView detail = (ListView) details.findViewById(R.id.listView);
        row(detail, 0).findViewById(R.id.message_agree).performClick();
        // Agreeing fails, so the row keeps its answer buttons and the stored request keeps manage
        // 0.
        idleUntil(() -> "操作失败".equals(lastToast()));
        assertEquals(android.view.View.VISIBLE, row(detail, 0).findViewById(R.id.manger_layout).getVisibility());
        assertEquals(0, ((InviteFriendsBean) DBUtil.getInstance(app()).query(0).get(0)).getManage());
    }
}
