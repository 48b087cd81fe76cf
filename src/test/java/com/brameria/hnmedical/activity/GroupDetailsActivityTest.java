/*
 * Tests the group details screen and the screens it opens, always acting as me in a three-person
 * group. groupOf builds the group with a chosen owner and leaves me signed in, which decides
 * whether me acts as owner or as a plain member. opened reaches the details through the group
 * chat's 群详情 text, and details also waits for the member grid. Each sub-screen is built from the
 * intent the previous one started, and its result is handed back with receiveResult so the details
 * screen refreshes.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.server.ContactApi;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Jobs 4 and 5: a group's details (from the group chat's "群详情") and its members. */
public class GroupDetailsActivityTest extends ChatTestBase {

    /**
     * These are set by groupOf, which each test calls first; until then they are null.
     */
    private String me;
    private String zhang;
    private String wang;
    private String group;

    /** I am in a group with a contact and one who is not, made by owner. */
    private void groupOf(String owner) throws Exception {
        // The owner signs in only to create the group and then logs out, so me is the one signed
        // in afterwards. me owns the group only when owner is me's number, and only me and zhang
        // are contacts.
        me = user("15700000401", "我自己");
        zhang = user("15700000402", "张医生");
        wang = user("15700000403", "王医生");
        friends(me, zhang);
        signIn(owner);
        group = group(me, zhang, wang);
        EMClient.getInstance().logout(true);
        signIn(me);
    }

    /** The group chat, opened as MyGroupsActivity opens it, then its "群详情". */
    private GroupDetailsActivity details() {
        GroupDetailsActivity d = opened();
        // The grid fills once the details arrive, so waiting for all three names marks the screen
        // as loaded.
        idleUntil(() -> rows(grid(d)).containsAll(Arrays.asList("我自己", "张医生", "王医生")));
        return d;
    }

    /** From the group's chat, before the details have arrived. */
    private GroupDetailsActivity opened() {
        Intent chat = new Intent(app(), ChatActivity.class).putExtra("userId", group).putExtra("type", 2);
        ChatActivity c = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        find(c.getSupportFragmentManager().findFragmentById(R.id.container).getView(), TextView.class, "群详情").performClick();
        // The details screen is built from the intent the chat started, as Android would launch
        // it.
        return Robolectric.buildActivity(GroupDetailsActivity.class, started(c)).setup().get();
    }

    private static GridView grid(GroupDetailsActivity d) {
        return (GridView) d.findViewById(R.id.gridView);
    }

    @Test
    public void theOwnerSeesMutesClearsRenamesSetsTheNoticeShowsTheCodeAndDissolves() throws Exception {
        groupOf("15700000401");
        EMServer.sendTextAs(zhang, group, true, "大家好");
        GroupDetailsActivity d = details();
        assertEquals("全部成员 (3)", text(d, R.id.group_all_count));

        click(d, R.id.switch_btn);
        // The switch blocks the group's messages in the chat SDK, so the check polls the group
        // object.
        idleUntil(() -> EMClient.getInstance().groupManager().getGroup(group).isMsgBlocked());
        click(d, R.id.group_clean_layout);
        assertEquals("清除成功", lastToast());
        // false asks for no conversation to be created, so null proves the local history was
        // removed.
        assertNull(EMClient.getInstance().chatManager().getConversation(group, null, false));

        click(d, R.id.group_name_layout);
        Intent rename = started(d);
        AlterGroupNameActivity name = Robolectric.buildActivity(AlterGroupNameActivity.class, rename).setup().get();
        ((EditText) name.findViewById(R.id.edit)).setText("周会");
        right(name);
        idleUntil(name::isFinishing);
        assertEquals("周会", EMClient.getInstance().groupManager().getGroup(group).getGroupName());
        // Handing the rename screen's result back is what makes the details show the new name.
        shadowOf(d).receiveResult(rename, shadowOf(name).getResultCode(), null);
        idleUntil(() -> "周会".equals(text(d, R.id.group_name_text)));

        click(d, R.id.group_notice_layout);
        Intent notice = started(d);
        AlterGroupGGActivity gg = Robolectric.buildActivity(AlterGroupGGActivity.class, notice).setup().get();
        ((EditText) gg.findViewById(R.id.edit)).setText("周五下午开会");
        right(gg);
        idleUntil(gg::isFinishing);
        assertEquals("周五下午开会", ContactApi.groupData(server, group).getString("notice"));
        shadowOf(d).receiveResult(notice, shadowOf(gg).getResultCode(), null);
        idleUntil(() -> "周五下午开会".equals(text(d, R.id.group_notice_text)));

        // the code holds the group id, which the My tab's scanner reads
        click(d, R.id.group_code_layout);
        Robolectric.buildActivity(Group2CodeActivity.class, started(d)).setup();
        // The code's content is stored on the server as JSON holding the group id.
        assertEquals("{\"groupid\":\"" + group + "\"}", ContactApi.groupData(server, group).getString("qrcode"));

        click(d, R.id.btn);
        idleUntil(d::isFinishing);
        // Dissolving closes both the details and the open group chat, and the group leaves the
        // local list.
        assertTrue(ChatActivity.activity.isFinishing());
        assertTrue(EMClient.getInstance().groupManager().getAllGroups().isEmpty());
    }

    @Test
    public void membersAreListedAddedAndRemoved() throws Exception {
        groupOf("15700000401");
        // li has an empty nickname, and li's rows then show the value user() returned.
        String li = user("15700000404", "");
        friends(me, li);
        // the add tile, tapped before the details arrive, lists the contacts
        GroupDetailsActivity early = opened();
        // Item 0 is the add tile, which works before the details have loaded and lists the
        // contacts.
        grid(early).performItemClick(null, 0, 0);
        ListView contacts = (ListView) Robolectric.buildActivity(AddGroupMemberActivity.class, started(early)).setup().get().findViewById(R.id.listView);
        idleUntil(() -> rows(contacts).contains(li));
        GroupDetailsActivity d = details();

        click(d, R.id.all_layout);
        Intent allIntent = started(d);
        AllGroupMemberActivity all = Robolectric.buildActivity(AllGroupMemberActivity.class, allIntent).setup().get();
        ListView members = (ListView) all.findViewById(R.id.listView);
        List<String> names = rows(members);
        members.performItemClick(null, names.indexOf("王医生"), 0);
        // Tapping a member opens that member's profile with their user id.
        assertEquals(wang, started(all).getStringExtra("userId"));

        // add: my contacts who are not in the group yet
        right(all);
        Intent addIntent = started(all);
        AddGroupMemberActivity add = Robolectric.buildActivity(AddGroupMemberActivity.class, addIntent).setup().get();
        ListView pick = (ListView) add.findViewById(R.id.listView);
        // Only li qualifies because zhang is already a member. The three rows are an empty text,
        // the # section and li at index 2.
        idleUntil(() -> rows(pick).size() == 3);
        assertEquals("[, #, " + li + "]", rows(pick).toString());
        pick.getAdapter().getView(2, null, pick).performClick();
        right(add);
        idleUntil(() -> "邀请好友成功".equals(lastToast()));
        assertTrue(EMClient.getInstance().groupManager().getGroup(group).getMembers().contains(li));
        shadowOf(all).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        // The member list reports the add as result code 200, which is then handed on to the
        // details screen.
        assertEquals(200, shadowOf(all).getResultCode());
        shadowOf(d).receiveResult(allIntent, 200, null);
        // The main looper is advanced 1.5 s before polling for the new count of 4 and the full
        // grid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        idleUntil(() -> "全部成员 (4)".equals(text(d, R.id.group_all_count)) && rows(grid(d)).containsAll(Arrays.asList("我自己", "张医生", "王医生")));

        // remove (owner only): everyone but me
        grid(d).performItemClick(null, grid(d).getAdapter().getCount() - 1, 0);
        Intent deleteIntent = started(d);
        DeleteGroupMemberActivity delete = Robolectric.buildActivity(DeleteGroupMemberActivity.class, deleteIntent).setup().get();
        ListView del = (ListView) delete.findViewById(R.id.listView);
        // The list holds everyone but me, under the initials W and Z, with li under #; index 2 is
        // 王医生.
        assertEquals("[, W, 王医生, Z, 张医生, #, " + li + "]", rows(del).toString());
        del.getAdapter().getView(2, null, del).performClick();
        right(delete);
        idleUntil(() -> "删除成功".equals(lastToast()));
        assertFalse(EMClient.getInstance().groupManager().getGroup(group).getMembers().contains(wang));
        shadowOf(d).receiveResult(deleteIntent, shadowOf(delete).getResultCode(), null);
        idleUntil(() -> "全部成员 (3)".equals(text(d, R.id.group_all_count)));
    }

    @Test
    public void onlyTheOwnerRenamesSetsTheNoticeOrRemovesMembersAndAMemberLeaves() throws Exception {
        // zhang owns this group, so me is a plain member.
        groupOf("15700000402");
        GroupDetailsActivity d = details();
        assertEquals("退出该群", text(d, R.id.btn));
        click(d, R.id.group_name_layout);
        assertEquals("您不是群主，没有权限修改群昵称哦！", lastToast());
        grid(d).performItemClick(null, grid(d).getAdapter().getCount() - 1, 0);
        assertEquals("您不是群主，没有权限T人哦", lastToast());
        // The refused actions start no screen.
        assertNull(shadowOf(d).getNextStartedActivity());

        // For a member, the button leaves the group rather than dissolving it.
        click(d, R.id.btn);
        idleUntil(d::isFinishing);
        assertTrue(EMClient.getInstance().groupManager().getAllGroups().isEmpty());
    }

    @Test
    public void renameAndNoticeCheckTheirInputAndTheNetwork() throws Exception {
        groupOf("15700000401");
        Intent rename = new Intent(app(), AlterGroupNameActivity.class).putExtra("groupname", "病例讨论").putExtra("groupid", group);
        // Both edit screens are started directly with their extras rather than from the details
        // screen.
        AlterGroupNameActivity name = Robolectric.buildActivity(AlterGroupNameActivity.class, rename).setup().get();
        Intent notice = new Intent(app(), AlterGroupGGActivity.class).putExtra("groupGG", "简介").putExtra("groupid", group);
        AlterGroupGGActivity gg = Robolectric.buildActivity(AlterGroupGGActivity.class, notice).setup().get();
        EditText nameEdit = (EditText) name.findViewById(R.id.edit);
        EditText noticeEdit = (EditText) gg.findViewById(R.id.edit);

        nameEdit.setText("");
        right(name);
        // An empty name is refused on the device at once, with no request.
        assertEquals("昵称不能为空", lastToast());
        // the server refuses a blank notice and says why
        noticeEdit.setText("  ");
        // Clearing earlier toasts keeps lastToast null until the server's answer arrives, so the
        // wait below sees only this reply.
        ShadowToast.reset();
        right(gg);
        idleUntil(() -> lastToast() != null);
        assertEquals("公告不能为空", lastToast());
        assertFalse(gg.isFinishing());
        // The notice on the server stays empty, and missing group data also counts as empty.
        assertEquals("", ContactApi.groupData(server, group) == null ? "" : ContactApi.groupData(server, group).getString("notice"));

        // Removing the active network makes the next rename stop on the device with a no-network
        // toast.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        nameEdit.setText("周会");
        right(name);
        assertEquals("当前无网络连接", lastToast());
        // The chat SDK's group name is unchanged by the refused rename.
        assertEquals("病例讨论", EMClient.getInstance().groupManager().getGroup(group).getGroupName());
    }
}
