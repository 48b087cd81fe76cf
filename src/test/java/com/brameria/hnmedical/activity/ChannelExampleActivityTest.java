/*
 * Tests a channel's video list as Home's "more" button opens it. The grid loads from the test
 * server. The search button filters by name, whitespace is ignored, and clearing the field
 * restores every video. A tap plays a video for a logged-in user but sends a guest to log in. A
 * failed request, no network, and a session ended on the server each stop the pull-to-refresh; the
 * ended session also closes the screen and opens the re-login screen.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.brameria.hnmedical.HomeTest;
import com.brameria.hnmedical.MainActivity;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.alivcvideo.activity.AliyunVideoPlayerActivity;
import com.brameria.hnmedical.fragment.HomeFragment;
import com.brameria.hnmedical.server.AccountApi;
import com.brameria.hnmedical.video.bean.ChannelListInfo;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

public class ChannelExampleActivityTest extends HomeTest {

    @Test
    public void aChannelsVideosAreListedSearchedByNameAndOpened() {
        consented();
        login(user("13300000401", null), PWD);
        ChannelExampleActivity a = fromHome();
        GridView grid = grid(a);
        // The followed channel's two videos, in server order.
        assertEquals(Arrays.asList("淋巴瘤的诊断与治疗", "肺癌靶向治疗进展"), names(grid));
        assertTrue(texts(a.findViewById(R.id.actionbar)).contains("肿瘤学"));

        search(a, "靶向");
        assertEquals(Collections.singletonList("肺癌靶向治疗进展"), names(grid));
        // blank text is ignored; the found video opens with its data
        search(a, "   ");
        assertEquals(Collections.singletonList("肺癌靶向治疗进展"), names(grid));
        grid.performItemClick(null, 0, 0);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(AliyunVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        ChannelListInfo info = (ChannelListInfo) play.getSerializableExtra("channelListInfo");
        assertEquals("5002", info.channelid);
        assertEquals("20", info.price);
        assertEquals("肿瘤学", play.getStringExtra("title"));
        // an emptied field shows all again
        ((EditText) a.findViewById(R.id.edit)).setText("");
        assertEquals(2, names(grid).size());
    }

    @Test
    public void aGuestIsSentToLogInAndFailuresStopTheRefresh() {
        consented();
        ChannelExampleActivity a = fromHome();
        grid(a).performItemClick(null, 0, 0);
        assertEquals(LoginActivity.class.getName(), nextStarted(a));

        // Marks the endpoint as failing on the server; finally removes the mark, so the shared set
        // does not affect later tests.
        AccountApi.unavailable.add("/channel/queryListByChannel.do");
        try {
            PullToRefreshGridView pull = (PullToRefreshGridView) a.findViewById(R.id.gridView);
            pullDown(pull);
            // The refresh stays running while the request is pending and stops once the failure
            // toast shows.
            assertTrue(pull.isRefreshing());
            idleUntil(() -> "请求失败".equals(lastToast()));
            assertFalse(pull.isRefreshing());
        } finally {
            AccountApi.unavailable.remove("/channel/queryListByChannel.do");
        }
        // Without network the toast is asserted with no idling in between, so the check happens
        // before any request and the refresh never starts.
        network(false);
        pullDown(a.findViewById(R.id.gridView));
        assertEquals("当前无网络连接", lastToast());
        assertFalse(((PullToRefreshGridView) a.findViewById(R.id.gridView)).isRefreshing());
        network(true);

        // a session that ended elsewhere: the list leads to logging in again and closes
        login(user("13300000402", null), PWD);
        ChannelExampleActivity b = fromHome();
        // Locks the server while removing every session of this user, so the app's next request
        // meets an ended session.
        synchronized (server) {
            server.sessions.values().removeIf("13300000402"::equals);
        }
        pullDown(b.findViewById(R.id.gridView));
        idleUntil(() -> b.isFinishing());
        assertEquals(ReLoginActivity.class.getName(), nextStarted(b));
    }

    /** The followed channel's list, as Home's "more" opens it. */
    static ChannelExampleActivity fromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = tab(main, 0, HomeFragment.class).getView();
        // Home's second grid must be loaded before "more" is tapped, and the opened list must have
        // rows before it is returned.
        idleUntil(() -> ((GridView) home.findViewById(R.id.gridView2)).getAdapter().getCount() > 0);
        home.findViewById(R.id.more_2).performClick();
        ChannelExampleActivity a = next(main, ChannelExampleActivity.class);
        idleUntil(() -> grid(a).getAdapter().getCount() > 0);
        return a;
    }

    static GridView grid(ChannelExampleActivity a) {
        // The pull-to-refresh wrapper holds the GridView that the adapter and item clicks belong
        // to.
        return ((PullToRefreshGridView) a.findViewById(R.id.gridView)).getRefreshableView();
    }

    static void search(ChannelExampleActivity a, String text) {
        ((EditText) a.findViewById(R.id.edit)).setText(text);
        // Filtering happens on the fl_search tap, not on typing; clearing the text is the one
        // change the tests see applied without it.
        a.findViewById(R.id.fl_search).performClick();
    }
}
