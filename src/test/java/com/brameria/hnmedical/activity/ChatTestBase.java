/*
 * Shared setup and view helpers for the chat tests. Each test starts with consent given. Users
 * sign in through the app's login screen, which must also sign them in to the chat client.
 * Contacts and groups are made on the chat server in the steps the users would take. The remaining
 * helpers read texts from lists and action bars.
 */
package com.brameria.hnmedical.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.brameria.hnmedical.AppTest;
import com.brameria.hnmedical.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMGroupOptions;
import com.hyphenate.chat.EMServer;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/** Area E's tests: a fresh chat server, accounts with nicknames, contacts made as the users would. */
public abstract class ChatTestBase extends AppTest {

    @Before
    public void freshChat() {
        consented();
    }

    /** Logs in through the app's login screen, which signs in to the chat server too. */
    protected static void signIn(String mobile) {
        login(mobile, PWD);
        // Login finishes asynchronously; the chat client's current user must become the mobile
        // number itself.
        idleUntil(() -> mobile.equals(EMClient.getInstance().getCurrentUser()));
    }

    /** a asks b to be friends and b accepts. */
    protected static void friends(String a, String b) throws Exception {
        // Order matters: the invitation must exist before b accepts it.
        EMServer.addContactAs(a, b, "hi");
        EMServer.acceptInvitationAs(b, a);
    }

    /** A group "病例讨论" (intro "简介") that the signed-in user makes, as CreateGroupsActivity does. */
    protected static String group(String... members) throws Exception {
        EMGroupOptions options = new EMGroupOptions();
        // Up to 200 members, and the group is public and open to join.
        options.maxUsers = 200;
        options.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;
        // The returned group id is also the conversation id that lastText and EMServer messages
        // use.
        return EMClient.getInstance().groupManager().createGroup("病例讨论", "简介", members, "", options).getGroupId();
    }

    /** The screen the activity started last, or fails. */
    protected static Intent started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null) {
            // Fails with an AssertionError instead of returning null.
            throw new AssertionError("nothing started");
        }
        return i;
    }

    /** The texts of every row the list's adapter makes (headers included), one string a row. */
    protected static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built with no view to reuse, so rows off screen are read too, and their
            // texts are joined with spaces.
            out.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    /** Taps the right-hand item of the screen's action bar. */
    protected static void right(Activity a) {
        ViewGroup bar = (ViewGroup) a.findViewById(R.id.actionbar);
        // The last child of the action bar; a Button inside it is clicked if present, otherwise
        // the item itself.
        View item = bar.getChildAt(bar.getChildCount() - 1);
        Button button = find(item, Button.class, null);
        (button != null ? button : item).performClick();
    }

    /** The right-hand text of the screen's action bar. */
    protected static String rightText(Activity a) {
        List<String> t = texts(a.findViewById(R.id.actionbar));
        // The last text of the action bar; a bar without texts makes get throw.
        return t.get(t.size() - 1);
    }

    /** Every (non-empty) text shown under the view, in order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A TextView with text ends the descent, so Button labels count too; empty TextViews and
        // other views add nothing.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
