/*
 * Tests the channel tabs' edit mode against the test server. Each of three tabs lists channels in
 * a grid, and the bar's right-hand button toggles edit mode. For a logged-out user that button
 * leads to login; otherwise it marks each cell with an add or remove image that follows the
 * server's follow list. Tapping the image changes that list, and the test checks the toast, the
 * server state, the mark, Home's followed grid, a duplicate add and an ended session. The second
 * test checks that the grids still fill when the user's own channel lists fail.
 */
package com.brameria.hnmedical.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.brameria.hnmedical.HomeTest;
import com.brameria.hnmedical.MainActivity;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.activity.LoginActivity;
import com.brameria.hnmedical.activity.ReLoginActivity;
import com.brameria.hnmedical.server.AccountApi;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

public class ChannelFragmentTest extends HomeTest {

    @Test
    public void theChannelTabsMarkTheUsersChannelsAndEditModeAddsAndRemovesThem() throws Exception {
        consented();
        String mobile = newUser("13300000501", "pw123456");
        int uid = server.users.get(mobile).getIntValue("id");
        // Channel 2001 is followed before the app starts, so the cooperation tab begins with its
        // mark set to remove.
        followElsewhere(mobile, "2001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = tab(main, 0, HomeFragment.class).getView();
        // Each row holds the tab's index in the bottom bar, its fragment type, the name of the
        // channel tested, its id on the server, and the channel label that the add and remove
        // toasts name.
        Object[][] tabs = {{3, CooperationFragment.class, "合作医院", "2001", "合作频道"},
                {1, ChannelFragment.class, "国际会议", "1001", "国际频道"}, {2, BigshotFragment.class, "大牛讲堂", "3001", "大咖频道"}};
        for (Object[] t : tabs) {
            tapRight(bar(tab(main, (Integer) t[0], (Class<? extends Fragment>) t[1])));
            assertEquals(LoginActivity.class.getName(), nextStarted(main));
        }
        // logging in reloads the tabs with the user's channels marked
        login(mobile, "pw123456");
        for (Object[] t : tabs) {
            Fragment f = tab(main, (Integer) t[0], (Class<? extends Fragment>) t[1]);
            AdapterView<?> grid = grid(f);
            int pos = names(grid).indexOf((String) t[2]);
            String id = (String) t[3];
            tapRight(bar(f));
            // Waits until the mark agrees with the server: ic_delete for a followed channel,
            // ic_add otherwise.
            idleUntil(() -> mark(grid, pos) == (follows(uid).contains(id) ? R.mipmap.ic_delete : R.mipmap.ic_add));
            // A followed channel is removed first, so every tab ends by adding its channel and
            // showing the remove mark.
            if (follows(uid).contains(id)) {
                edit(grid, pos).performClick();
                idleUntil(() -> ("已从 我的-我的频道-" + t[4] + " 内移除").equals(lastToast()));
                assertFalse(follows(uid).contains(id));
                assertEquals(R.mipmap.ic_add, mark(grid, pos));
            }
            edit(grid, pos).performClick();
            idleUntil(() -> String.valueOf(lastToast()).startsWith("添加至 我的-我的频道-" + t[4]));
            assertTrue(follows(uid).contains(id));
            assertEquals(R.mipmap.ic_delete, mark(grid, pos));
            // Toggles edit mode off again, so the next visit to this tab starts outside it.
            tapRight(bar(f));
        }
        // Home's followed grid follows the changes
        idleUntil(() -> names(HomeFragmentTest.grid(home, R.id.gridView2)).equals(Arrays.asList("协和内科教学查房")));

        // a channel kept meanwhile on another phone: the server answers that it is there already
        Fragment channels = tab(main, 1, ChannelFragment.class);
        tapRight(bar(channels));
        // The first tap removes the first cell's channel, as its toast shows. Channel 1001 is then
        // followed elsewhere, so the next tap's add meets a channel the server already holds.
        edit(grid(channels), 0).performClick();
        idleUntil(() -> String.valueOf(lastToast()).startsWith("已从"));
        followElsewhere(mobile, "1001");
        edit(grid(channels), 0).performClick();
        idleUntil(() -> "您已经添加过该频道".equals(lastToast()));

        // a session that ended: the edit leads to logging in again
        synchronized (server) {
            // Only this user's sessions are removed, and the next edit request fails on that.
            server.sessions.values().removeIf(mobile::equals);
        }
        edit(grid(channels), 1).performClick();
        idleUntil(() -> ReLoginActivity.class.getName().equals(nextStarted(main)));
    }

    @Test
    public void whenTheUsersChannelsCantBeHadEachTabStillListsEveryChannel() {
        consented();
        // These are the three per-user channel lists the tabs ask for. Making them unavailable
        // leaves only the full channel lists.
        List<String> mine = Arrays.asList("/mychannel/queryAllMyChannel.do", "/mychannel/queryAllMyDaNiuChannel.do", "/mychannel/queryAllMyChannel2.do");
        AccountApi.unavailable.addAll(mine);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(names(grid(tab(main, 1, ChannelFragment.class))).contains("国际会议"));
            assertTrue(names(grid(tab(main, 2, BigshotFragment.class))).contains("大牛讲堂"));
            assertTrue(names(grid(tab(main, 3, CooperationFragment.class))).contains("合作医院"));
        } finally {
            AccountApi.unavailable.removeAll(mine);
        }
    }

    static View bar(Fragment f) {
        return f.getView().findViewById(R.id.actionbar);
    }

    static AdapterView<?> grid(Fragment f) {
        // Waits until the adapter has cells, since the channels arrive from the server after the
        // tab is shown.
        AdapterView<?> grid = (AdapterView<?>) f.getView().findViewById(R.id.all_gridView);
        idleUntil(() -> grid.getAdapter().getCount() > 0);
        return grid;
    }

    static View edit(AdapterView<?> grid, int pos) {
        View v = cell(grid, pos).findViewById(R.id.edit_image);
        // The edit image is shown in edit mode, so this fails a tap made while edit mode is off.
        assertEquals(View.VISIBLE, v.getVisibility());
        return v;
    }

    /** The add (ic_add) or remove (ic_delete) mark of a cell in edit mode. */
    static int mark(AdapterView<?> grid, int pos) {
        // Reads which resource the drawable was created from, so the result compares equal to
        // R.mipmap.ic_add or R.mipmap.ic_delete.
        return shadowOf(((ImageView) edit(grid, pos)).getDrawable()).getCreatedFromResId();
    }
}
