/*
 * Covers the sub-channel screens opened from MainActivity tabs 1 to 3. Channel and bigshot screens
 * list sub-channels in a RecyclerView whose first row is "全部频道". The action bar's right item turns
 * on edit mode, where each row's iv_edit icon adds or removes a follow. The icon's drawable
 * resource tells whether a row is followed. The server's follow list confirms that each tap
 * reached it. The cooperation screen shows a grid whose cells open a channel's videos, and guests
 * and failed adds leave every row showing the add mark.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.brameria.hnmedical.HomeTest;
import com.brameria.hnmedical.MainActivity;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.fragment.BigshotFragment;
import com.brameria.hnmedical.fragment.ChannelFragment;
import com.brameria.hnmedical.fragment.CooperationFragment;
import com.brameria.hnmedical.server.AccountApi;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class ChannelSecondListActivityTest extends HomeTest {

    @Test
    public void subChannelListsShowTheUsersMarksEditSearchAndOpen() throws Exception {
        consented();
        int uid = login(user("13300000601", null), PWD);
        // 1101 is followed on the server without the app, so the screen must show the user's
        // server state when it opens: 肿瘤学 already carries the delete mark.
        followElsewhere("13300000601", "1101");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChannelSecondListActivity a = open(main, 1, ChannelFragment.class, "国际会议", ChannelSecondListActivity.class);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("全部频道", "肿瘤学", "心血管"), rowTexts(rv));
        assertTrue(texts(a.findViewById(R.id.actionbar)).contains("国际会议"));

        tapRight(a.findViewById(R.id.actionbar));
        assertTrue(texts(a.findViewById(R.id.actionbar)).contains("完成"));
        // ic_delete marks a followed sub-channel and ic_add one that is not followed.
        assertEquals(R.mipmap.ic_delete, mark(rv, "肿瘤学"));
        edit(rv, "心血管").performClick();
        idleUntil(() -> "添加至 我的-我的频道-国际频道".equals(lastToast()));
        edit(rv, "肿瘤学").performClick();
        idleUntil(() -> "已从 我的-我的频道-国际频道 内移除".equals(lastToast()));
        // After 1102 is added and 1101 removed, only 1102 is followed.
        assertEquals(Arrays.asList("1102"), follows(uid));
        assertEquals(R.mipmap.ic_add, mark(rv, "肿瘤学"));
        assertEquals(R.mipmap.ic_delete, mark(rv, "心血管"));

        search(a, "血管");
        // The header row stays in front of the filtered rows, and a whitespace search keeps the
        // filter.
        assertEquals(Arrays.asList("全部频道", "心血管"), rowTexts(rv));
        search(a, "  ");
        assertEquals(Arrays.asList("全部频道", "心血管"), rowTexts(rv));
        ((EditText) a.findViewById(R.id.edit)).setText("");
        assertEquals(Arrays.asList("全部频道", "肿瘤学", "心血管"), rowTexts(rv));
        // Tapping a sub-channel row opens its video list with the sub-channel's id as the "id"
        // extra.
        row(rv, "心血管").performClick();
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(ChannelExampleActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1102", list.getStringExtra("id"));

        // the bigshot ones add through their own endpoint and words
        BigshotSecondListActivity b = open(main, 2, BigshotFragment.class, "大牛讲堂", BigshotSecondListActivity.class);
        RecyclerView brv = (RecyclerView) b.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("全部频道", "张教授", "李教授"), rowTexts(brv));
        tapRight(b.findViewById(R.id.actionbar));
        edit(brv, "李教授").performClick();
        idleUntil(() -> "添加至 我的-我的频道-大咖频道".equals(lastToast()));
        // Bigshot adds go through their own endpoint, yet land in the same follow list, next to
        // 1102.
        assertTrue(server.requests.contains("/mychannel/addDaNiuChannel.do"));
        assertEquals(Arrays.asList("1102", "3102"), follows(uid));

        // the cooperation ones: a grid whose cells open the channel's videos
        CooperationSecondActivity c = open(main, 3, CooperationFragment.class, "合作医院", CooperationSecondActivity.class);
        AdapterView<?> grid = (AdapterView<?>) c.findViewById(R.id.all_gridView);
        idleUntil(() -> grid.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("协和医院", "华西医院"), names(grid));
        // Position 1 is the second hospital, whose videos must then load in the opened list.
        grid.performItemClick(null, 1, 1);
        ChannelExampleActivity videos = next(c, ChannelExampleActivity.class);
        idleUntil(() -> names(((com.handmark.pulltorefresh.library.PullToRefreshGridView) videos.findViewById(R.id.gridView))
                .getRefreshableView()).equals(Arrays.asList("华西重症医学讲座")));
    }

    @Test
    public void aFailedAddSaysSoAndAGuestsListShowsNothingKept() {
        consented();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChannelSecondListActivity guest = open(main, 1, ChannelFragment.class, "国际会议", ChannelSecondListActivity.class);
        RecyclerView rv = (RecyclerView) guest.findViewById(R.id.recycler_view);
        tapRight(guest.findViewById(R.id.actionbar));
        assertEquals(R.mipmap.ic_add, mark(rv, "肿瘤学"));

        login(user("13300000602", null), PWD);
        ChannelSecondListActivity a = open(main, 1, ChannelFragment.class, "国际会议", ChannelSecondListActivity.class);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recycler_view);
        tapRight(a.findViewById(R.id.actionbar));
        AccountApi.unavailable.add("/mychannel/addChannel.do");
        try {
            edit(list, "肿瘤学").performClick();
            idleUntil(() -> "添加失败".equals(lastToast()));
            // After a failed add the row keeps its add mark, and below the server shows no follow
            // of 1101.
            assertEquals(R.mipmap.ic_add, mark(list, "肿瘤学"));
        } finally {
            AccountApi.unavailable.remove("/mychannel/addChannel.do");
        }
        assertFalse(follows(server.users.get("13300000602").getIntValue("id")).contains("1101"));
    }

    /** The tab's channel, tapped: its sub-channel screen, loaded. */
    static <T extends Activity> T open(MainActivity main, int tab, Class<? extends Fragment> type, String name, Class<T> screen) {
        // Waits for the tab's channel grid, then taps the channel by name; an absent name gives
        // position -1.
        AdapterView<?> grid = (AdapterView<?>) tab(main, tab, type).getView().findViewById(R.id.all_gridView);
        idleUntil(() -> grid.getAdapter().getCount() > 0);
        int pos = names(grid).indexOf(name);
        grid.performItemClick(null, pos, pos);
        T a = next(main, screen);
        // Only screens with a RecyclerView wait for rows, and more than one is needed because the
        // header row alone counts as one.
        if (a.findViewById(R.id.recycler_view) != null) {
            RecyclerView rv = (RecyclerView) a.findViewById(R.id.recycler_view);
            idleUntil(() -> rv.getAdapter().getItemCount() > 1);
        }
        return a;
    }

    static View edit(RecyclerView rv, String name) {
        View v = row(rv, name).findViewById(R.id.iv_edit);
        // Fails unless the edit icon is visible, so marks can be read and tapped only in edit
        // mode.
        assertEquals(View.VISIBLE, v.getVisibility());
        return v;
    }

    static int mark(RecyclerView rv, String name) {
        // The resource id the icon's drawable was made from, compared with R.mipmap.ic_add or
        // ic_delete.
        return shadowOf(((ImageView) edit(rv, name)).getDrawable()).getCreatedFromResId();
    }

    static void search(Activity a, String text) {
        ((EditText) a.findViewById(R.id.edit)).setText(text);
        a.findViewById(R.id.fl_search).performClick();
    }
}
