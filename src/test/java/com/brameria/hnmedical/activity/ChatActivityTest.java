/*
 * Tests one-to-one and group chat reached through the notifications MainActivity raises. Other
 * users send messages through EMServer. The notification whose text is "sender:message" is found,
 * and its content intent starts ChatActivity. Replies typed on the screen are checked in the local
 * conversation store. Chat rows are read as joined texts that end with the sender and the message.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.brameria.hnmedical.MainActivity;
import com.brameria.hnmedical.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Chat one to one and in a group, opened from the notification MainActivity builds. */
public class ChatActivityTest extends ChatTestBase {

    @Test
    public void receivedMessagesRaiseNotificationsThatOpenTheChatWhereSentMessagesAppear() throws Exception {
        String me = user("15700000201", "我自己");
        String zhang = user("15700000202", "张医生");
        String wang = user("15700000203", "王医生");
        // Only the first sender becomes a contact; the group member does not, so the group row's
        // name cannot come from contacts.
        friends(me, zhang);
        signIn(me);
        // The signed-in user creates the group, with the other two as members.
        String group = group(zhang, wang);
        Robolectric.buildActivity(MainActivity.class).setup();

        EMServer.sendTextAs(zhang, me, false, "下午有空吗");
        ChatActivity chat = openFromNotification("张医生:下午有空吗");
        // Rows of others end with their nickname, while rows of one's own messages end with one's
        // mobile.
        assertTrue(rows(list(chat)).get(0).endsWith("张医生 下午有空吗"));
        send(chat, "有空");
        assertEquals("有空", lastText(zhang));
        assertTrue(rows(list(chat)).get(1).endsWith(me + " 有空"));

        // a group message from a member who is no contact: the group chat opens, the sender named from the server
        EMServer.sendTextAs(wang, group, true, "大家好");
        ChatActivity groupChat = openFromNotification("王医生:大家好");
        // The group row is waited for, because the sender's name has to arrive from the server
        // first.
        idleUntil(() -> rows(list(groupChat)).get(0).endsWith("王医生 大家好"));
        send(groupChat, "收到");
        assertEquals("收到", lastText(group));

        // the one-to-one notification still opens the one-to-one chat
        assertTrue(rows(list(openFromNotification("张医生:下午有空吗"))).get(0).endsWith("张医生 下午有空吗"));
    }

    private static ChatActivity openFromNotification(String text) {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // A one-element array lets the lambda keep its match; if several notifications match, the
        // last one found is kept.
        Notification[] found = new Notification[1];
        idleUntil(() -> {
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                    found[0] = n;
                }
            }
            return found[0] != null;
        });
        // The PendingIntent's saved intent starts a fresh ChatActivity, in place of tapping the
        // notification.
        Intent open = shadowOf(found[0].contentIntent).getSavedIntent();
        return Robolectric.buildActivity(ChatActivity.class, open).setup().get();
    }

    private static View chatView(ChatActivity chat) {
        // The chat's views live in the fragment placed in R.id.container.
        return chat.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static ListView list(ChatActivity chat) {
        return find(chatView(chat), ListView.class, null);
    }

    private static void send(ChatActivity chat, String text) {
        find(chatView(chat), EditText.class, null).setText(text);
        find(chatView(chat), Button.class, "发送").performClick();
        // A short idle lets the send and the list refresh run before the caller checks them.
        idle(100);
    }

    /** The text of the last message in my conversation with this user or group. */
    private static String lastText(String id) {
        // The newest message in the local conversation; an empty conversation makes get throw.
        List<EMMessage> all = EMClient.getInstance().chatManager().getConversation(id, null, false).getAllMessages();
        return ((EMTextMessageBody) all.get(all.size() - 1).getBody()).getMessage();
    }
}
