/*
 * Checks the My channels screen, reached from the My tab's 我的频道 row. Logged out, the row leads to
 * login. Logged in, channels followed on the server appear under their three group headings. A
 * cooperation channel opens its own screen, and a group opens a second-level list whose
 * sub-channels can be opened or removed one by one. Removing a channel in the first list also
 * drops what is kept under it and makes the Bigshot tab reload. When the delete endpoint fails,
 * the follows stay in place.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.brameria.hnmedical.HomeTest;
import com.brameria.hnmedical.MainActivity;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.fragment.BigshotFragment;
import com.brameria.hnmedical.fragment.MyFragment;
import com.brameria.hnmedical.server.AccountApi;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

public class MyChannelActivityTest extends HomeTest {

    @Test
    public void myChannelsShowTheThreeGroupsRemoveAndOpen() throws Exception {
        consented();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no login, the row starts LoginActivity instead of the channels screen.
        myChannels(main);
        assertEquals(LoginActivity.class.getName(), nextStarted(main));

        int uid = login(user("13300000701", null), PWD);
        for (String id : new String[]{"1101", "3001", "2001", "3101"}) {
            // followElsewhere records the follows directly on the server, as if another device had
            // made them.
            followElsewhere("13300000701", id);
        }
        // The Bigshot tab is opened now so that its reload after the removal below shows up as a
        // new request.
        tab(main, 2, BigshotFragment.class);
        MyChannelActivity a = next(myChannels(main), MyChannelActivity.class);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recycler_view);
        // The list is filled only after the server replies.
        idleUntil(() -> rv.getAdapter().getItemCount() > 0);
        // 国际会议 is listed for the sub-channel kept under it
        assertEquals(Arrays.asList("国际频道", "国际会议", "大咖频道", "大牛讲堂", "合作频道", "合作医院"), rowTexts(rv));

        row(rv, "合作医院").performClick();
        Intent coop = shadowOf(a).getNextStartedActivity();
        assertEquals(CooperationSecondActivity.class.getName(), coop.getComponent().getClassName());
        // A cooperation hospital opens CooperationSecondActivity, with the channel id passed as
        // "id".
        assertEquals("2001", coop.getStringExtra("id"));

        row(rv, "国际会议").performClick();
        MyChannelSecondActivity second = next(a, MyChannelSecondActivity.class);
        RecyclerView subs = (RecyclerView) second.findViewById(R.id.recycler_view);
        // More than one row means the sub-channels have loaded next to the "全部频道" row.
        idleUntil(() -> subs.getAdapter().getItemCount() > 1);
        assertEquals(Arrays.asList("全部频道", "肿瘤学"), rowTexts(subs));
        row(subs, "肿瘤学").performClick();
        assertEquals("1101", shadowOf(second).getNextStartedActivity().getStringExtra("id"));
        // Tapping the bar's right side switches the list to edit mode, and edit returns the named
        // row's remove control.
        tapRight(second.findViewById(R.id.actionbar));
        ChannelSecondListActivityTest.edit(subs, "肿瘤学").performClick();
        idleUntil(() -> "已从 我的-我的频道-国际频道 内移除".equals(lastToast()));
        idleUntil(() -> rowTexts(subs).equals(Collections.singletonList("全部频道")));

        // removing a channel removes what is kept under it; the Bigshot tab reloads its marks
        int before = server.requests.size();
        tapRight(a.findViewById(R.id.actionbar));
        row(rv, "大牛讲堂").findViewById(R.id.iv_edit).performClick();
        idleUntil(() -> "已移除，可去全部频道重新添加".equals(lastToast()));
        idleUntil(() -> rowTexts(rv).equals(Arrays.asList("合作频道", "合作医院")));
        // 1101 was removed earlier and 大牛讲堂 took its kept channels with it, so only 2001 remains.
        assertEquals(Collections.singletonList("2001"), follows(uid));
        assertTrue(server.requests.subList(before, server.requests.size()).contains("/mychannel/queryAllMyDaNiuChannel.do"));

        // unavailable is static and shared, so the path is removed in finally even if the wait
        // fails.
        AccountApi.unavailable.add("/mychannel/deleteChannel.do");
        try {
            row(rv, "合作医院").findViewById(R.id.iv_edit).performClick();
            idleUntil(() -> "删除失败".equals(lastToast()));
        } finally {
            AccountApi.unavailable.remove("/mychannel/deleteChannel.do");
        }
        assertFalse(follows(uid).isEmpty());
    }

    /** The My tab's 我的频道 row, tapped. */
    static MainActivity myChannels(MainActivity main) {
        // Tab 4 is the My tab, and row 4 of its list is 我的频道.
        MyFragment my = tab(main, 4, MyFragment.class);
        ((ListView) my.getView().findViewById(R.id.listView)).performItemClick(null, 4, 4);
        return main;
    }
}
