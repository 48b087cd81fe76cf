/*
 * Checks the contact list screen against the test server and the chat client. Contacts made
 * friends on the chat side appear with the nicknames and avatars the server keeps, and a long
 * press deletes only after confirming. The fixed top rows open messages and groups. The second
 * test covers a contact unknown to the server, and sessions the server has ended, which make three
 * screens finish and start the re-login screen.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.api.HttpDomain;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

/** The contact list (MyContactsActivity, which nothing in the app starts: Android starts it). */
public class MyContactsActivityTest extends ChatTestBase {

    @Test
    public void listsContactsWithProfilesDeletesAfterConfirmAndOpensMessagesAndGroups() throws Exception {
        String me = user("15700000101", "我自己");
        String zhang = user("15700000102", "张医生");
        String li = user("15700000103", "李医生");
        // The pairs are given in both orders, and each contact shows up in my list either way.
        friends(me, zhang);
        friends(li, me);
        signIn(me);

        MyContactsActivity a = Robolectric.buildActivity(MyContactsActivity.class).setup().get();
        ListView list = (ListView) a.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        idleUntil(() -> rows(list).toString().contains("张医生") && rows(list).toString().contains("李医生"));
        // The two fixed rows come first, then the contacts in the order the assertion fixes (Li,
        // me, Zhang), so position 4 is Zhang.
        assertEquals("[消息, 群组, 李医生 15700000103, 我自己 15700000101, 张医生 15700000102]", rows(list).toString());
        EaseUser shown = (EaseUser) list.getAdapter().getItem(4);
        // The avatar is the server's base address joined to the relative picture path that user()
        // stored for Zhang.
        assertEquals(HttpDomain.IP + "/upload/head/15700000102.png", shown.getAvatar());
        // the row shows that picture (as the server serves it), loaded by the app's image loader
        ImageView avatar = find(list.getAdapter().getView(4, null, list), ImageView.class, null);
        idleUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);
        Bitmap served = BitmapFactory.decodeStream(new URL(shown.getAvatar()).openStream());
        // Comparing a pixel with the bitmap fetched from the same URL shows that the row holds the
        // served picture.
        assertEquals(served.getPixel(0, 0), ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(0, 0));

        // a long press asks first; only the confirm deletes, on the chat server too
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        assertTrue(EMClient.getInstance().contactManager().getAllContactsFromServer().contains(li));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idleUntil(() -> "[消息, 群组, 我自己 15700000101, 张医生 15700000102]".equals(rows(list).toString()));
        assertFalse(EMClient.getInstance().contactManager().getAllContactsFromServer().contains(li));

        // After Li's removal, position 3 is Zhang, whose row opens a chat with his mobile as
        // userId. Rows 0 and 1 open the conversations and groups screens.
        list.performItemClick(null, 3, 0);
        assertEquals(zhang, started(a).getStringExtra("userId"));
        list.performItemClick(null, 0, 0);
        assertEquals(ConversationActivity.class.getName(), started(a).getComponent().getClassName());
        list.performItemClick(null, 1, 0);
        assertEquals(MyGroupsActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void aContactTheServerDoesNotKnowKeepsItsChatNameAndALostSessionAsksToLogInAgain() throws Exception {
        String me = user("15700000111", "我自己");
        friends(me, "15700009999");
        signIn(me);
        MyContactsActivity a = Robolectric.buildActivity(MyContactsActivity.class).setup().get();
        ListView list = (ListView) a.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // Waiting for the profile request and then for its answer lets the screen settle before
        // its rows are read. The unknown number is shown without a nickname.
        idleUntil(() -> server.requests.contains("/groupChat/getUserInfo.do"));
        idleRequests();
        assertEquals("[消息, 群组, 15700009999, 我自己 15700000111]", rows(list).toString());

        // the server ended the session: the contacts, a group's details and its notice ask to log in again
        synchronized (server) {
            // Clearing all sessions ends the session of every user, so each request the three
            // screens make afterwards is refused.
            server.sessions.clear();
        }
        String group = group();
        Activity[] screens = {
                Robolectric.buildActivity(MyContactsActivity.class).setup().get(),
                Robolectric.buildActivity(GroupDetailsActivity.class, new Intent(app(), GroupDetailsActivity.class)
                        .putExtra("userId", group)).setup().get(),
                Robolectric.buildActivity(AlterGroupGGActivity.class, new Intent(app(), AlterGroupGGActivity.class)
                        .putExtra("groupid", group).putExtra("groupGG", "周五开会")).setup().get()};
        // The notice screen is made to send its request by tapping its right-hand bar button; the
        // other two screens get no tap.
        right(screens[2]);
        for (Activity s : screens) {
            idleUntil(s::isFinishing);
            assertEquals(ReLoginActivity.class.getName(), started(s).getComponent().getClassName());
        }
    }
}
