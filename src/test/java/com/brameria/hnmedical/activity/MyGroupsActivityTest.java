/*
 * Walks group creation from the contact list's groups row through two screens. The first takes the
 * name and description, and the second lists my contacts under their initial letters for picking.
 * The created group is checked on the chat client. The 200 result is then passed back by hand to
 * each screen that started the next, after which the group list reloads and opens the group's
 * chat.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brameria.hnmedical.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** My groups (from the contact list's "群组" row) and creating a group in two steps. */
public class MyGroupsActivityTest extends ChatTestBase {

    @Test
    public void createsAGroupWithTheContactsPickedAndListsIt() throws Exception {
        String me = user("15700000301", "我自己");
        String zhang = user("15700000302", "张医生");
        String li = user("15700000303", "李医生");
        friends(me, zhang);
        friends(me, li);
        signIn(me);
        MyContactsActivity contacts = Robolectric.buildActivity(MyContactsActivity.class).setup().get();
        ((ListView) contacts.getSupportFragmentManager().findFragmentById(R.id.container).getView()).performItemClick(null, 1, 0);
        MyGroupsActivity groups = Robolectric.buildActivity(MyGroupsActivity.class, started(contacts)).setup().get();
        ListView groupList = (ListView) groups.findViewById(R.id.listView);
        // A short wait lets the group list load before it is checked to hold nothing.
        idle(100);
        assertEquals(0, groupList.getAdapter().getCount());

        // step 1: name and intro
        right(groups);
        Intent step1 = started(groups);
        CreateGroupsSetActivity set = Robolectric.buildActivity(CreateGroupsSetActivity.class, step1).setup().get();
        ((EditText) set.findViewById(R.id.gg_edit)).setText("每周病例讨论");
        ((EditText) set.findViewById(R.id.name_edit)).setText("病例讨论");
        right(set);
        Intent step2 = started(set);

        // step 2: my contacts by nickname under their letters
        CreateGroupsActivity pick = Robolectric.buildActivity(CreateGroupsActivity.class, step2).setup().get();
        ListView list = (ListView) pick.findViewById(R.id.listView);
        idleUntil(() -> rows(list).toString().contains("张医生"));
        // The list has an empty first row, then a letter header before each contact, so position 4
        // is Zhang.
        assertEquals("[, L, 李医生, Z, 张医生]", rows(list).toString());
        // Clicking a freshly built row view for position 4 picks Zhang. Li stays out, so the group
        // holds only me and Zhang.
        list.getAdapter().getView(4, null, list).performClick();
        right(pick);
        idleUntil(() -> "创建成功".equals(lastToast()));
        // 200 is the result the pick screen sets on success, and the same code is what step 1 and
        // the group list are given below.
        assertEquals(200, shadowOf(pick).getResultCode());

        List<EMGroup> mine = EMClient.getInstance().groupManager().getAllGroups();
        assertEquals("每周病例讨论", mine.get(0).getDescription());
        assertEquals("[" + me + ", " + zhang + "]", mine.get(0).getMembers().toString());

        // the 200 goes up through step 1, and the list reloads
        shadowOf(set).receiveResult(step2, 200, null);
        // Step 1 finishes once it gets 200 from step 2.
        assertTrue(set.isFinishing());
        shadowOf(groups).receiveResult(step1, 200, null);
        idleUntil(() -> groupList.getAdapter().getCount() == 1);
        assertEquals("[病例讨论]", rows(groupList).toString());
        groupList.performItemClick(null, 0, 0);
        Intent chat = started(groups);
        assertEquals(mine.get(0).getGroupId(), chat.getStringExtra("userId"));
        // The group row opens its chat with the group's id and type 2, where a contact's row
        // passes the contact's mobile.
        assertEquals(2, chat.getIntExtra("type", 0));
    }
}
