/*
 * Tests the home tab of MainActivity. Its carousel, dots and three grids fill from four server
 * requests, and a pull reloads all of them. When offline it shows an error layout whose retry
 * checks again after three seconds. A guest's taps lead to login, while a logged-in user's taps
 * open the banner's video or news item. The "more" links open the followed channel or switch to
 * the cooperation tab. loaded is the wait each test needs before reading the grids, since the
 * replies arrive asynchronously.
 */
package com.brameria.hnmedical.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brameria.hnmedical.HomeTest;
import com.brameria.hnmedical.MainActivity;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.activity.ChannelExampleActivity;
import com.brameria.hnmedical.activity.InformationDetailsActivity;
import com.brameria.hnmedical.activity.LoginActivity;
import com.brameria.hnmedical.server.AccountApi;
import com.brameria.hnmedical.alivcvideo.activity.AliyunVideoPlayerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeFragmentTest extends HomeTest {

    @Test
    public void theHomeTabShowsItsFeedsReloadsOnPullAndRetriesWhenBackOnline() throws Exception {
        consented();
        login(user("13300000201", null), PWD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = tab(main, 0, HomeFragment.class).getView();
        AdapterView<?> followed = grid(home, R.id.gridView2);
        loaded(home);
        // The server's three banners give three pager pages and one dot view each.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.dotLayout)).getChildCount());
        // (the grids' contents at the start: MainActivityTest) each video's price, or free
        assertEquals(Arrays.asList("免费", "20.00元", "30.00元", "免费"), texts(grid(home, R.id.gridView1), R.id.price_text));
        assertEquals(Arrays.asList("淋巴瘤的诊断与治疗", "肺癌靶向治疗进展"), names(followed));

        // the user keeps 大牛讲堂 on another phone; a pull reloads all four, down to its first sub-channel 张教授
        followElsewhere("13300000201", "3001");
        // Counting the requests before the pull lets the check below look only at the requests the
        // pull itself sent.
        int before = server.requests.size();
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) home.findViewById(R.id.scrollView);
        pullDown(scroll);
        // Right after the pull, both the refresh indicator and a loading dialog are showing; both
        // are checked before any idling lets the replies land.
        assertTrue(scroll.isRefreshing() && ShadowDialog.getLatestDialog().isShowing());
        idleUntil(() -> names(followed).equals(Arrays.asList("张教授谈心力衰竭")) && !scroll.isRefreshing());
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.requests.subList(before, server.requests.size()).containsAll(Arrays.asList("/carousel/queryAllCarousel.do",
                "/channel/queryRecommendChannel.do", "/mychannel/queryMyChannelFisrtSub.do", "/channel/queryListByChannel.do")));

        // offline the feeds are hidden and nothing is asked; the retry re-checks after 3 s
        network(false);
        // A new MainActivity is built so its home tab starts with the network already off.
        View off = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), 0, HomeFragment.class).getView();
        assertEquals(View.GONE, off.findViewById(R.id.scrollView).getVisibility());
        assertEquals(View.VISIBLE, off.findViewById(R.id.err_layout).getVisibility());
        off.findViewById(R.id.load).performClick();
        // The retry answers only after a delay, so the main looper is advanced by three seconds
        // before the toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("加载失败，请检查网络稍后再试", lastToast());
        network(true);
        off.findViewById(R.id.load).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, off.findViewById(R.id.err_layout).getVisibility());
        assertEquals(View.VISIBLE, off.findViewById(R.id.scrollView).getVisibility());
        loaded(off);
        // The channel followed before going offline is still followed, so the rebuilt tab's
        // followed grid shows the same single video.
        assertEquals(Arrays.asList("张教授谈心力衰竭"), names(grid(off, R.id.gridView2)));
    }

    @Test
    public void aGuestIsSentToLogInAndTheCarouselOpensItsVideoOrItsNews() {
        consented();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = tab(main, 0, HomeFragment.class).getView();
        loaded(home);
        // As a guest, both a followed-grid cell and the first banner lead to LoginActivity instead
        // of their content.
        grid(home, R.id.gridView2).performItemClick(null, 0, 0);
        assertEquals(LoginActivity.class.getName(), nextStarted(main));
        page(home, 0).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main));

        login(user("13300000202", null), PWD);
        // After login, the same banner opens the video player with its video id and a type extra.
        page(home, 0).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(AliyunVideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("5002", video.getStringExtra("videoid"));
        assertEquals("type", video.getStringExtra("type"));
        // the second banner has no video: it opens its news item
        page(home, 1).performClick();
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals(InformationDetailsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(101, news.getIntExtra("id", -1));
    }

    @Test
    public void theMoreLinksOpenTheFollowedChannelAndTheCooperationTab() {
        consented();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = tab(main, 0, HomeFragment.class).getView();
        loaded(home);
        home.findViewById(R.id.more_2).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(ChannelExampleActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1101", list.getStringExtra("id"));
        assertEquals("肿瘤学", list.getStringExtra("title"));

        home.findViewById(R.id.more_3).performClick();
        // Running the main looper lets the tab switch take effect before the radio group and
        // fragment are read.
        idle(0);
        assertTrue(((RadioButton) ((RadioGroup) main.findViewById(R.id.radioGroup)).getChildAt(3)).isChecked());
        assertTrue(tab(main, 3, CooperationFragment.class).isVisible());

        // with no followed channels from the server, the link opens nothing
        AccountApi.unavailable.add("/mychannel/queryMyChannelFisrtSub.do");
        try {
            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
            // All pending requests are answered before the link is tapped, so a missing intent is
            // not just a reply that has not arrived yet.
            idleRequests();
            tab(again, 0, HomeFragment.class).getView().findViewById(R.id.more_2).performClick();
            assertNull(shadowOf(again).getNextStartedActivity());
        } finally {
            AccountApi.unavailable.remove("/mychannel/queryMyChannelFisrtSub.do");
        }
    }

    static AdapterView<?> grid(View home, int id) {
        return (AdapterView<?>) home.findViewById(id);
    }

    /** Waits until the home tab's four requests have answered. */
    static void loaded(View home) {
        // All four views must be non-empty; waiting on only one could read the others while their
        // replies are still pending.
        idleUntil(() -> grid(home, R.id.gridView1).getAdapter().getCount() > 0 && grid(home, R.id.gridView2).getAdapter().getCount() > 0
                && grid(home, R.id.gridView3).getAdapter().getCount() > 0 && ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter().getCount() > 0);
    }

    static List<String> texts(AdapterView<?> grid, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The chosen text view is read from each cell in adapter order, so the list's indices
            // match the adapter positions.
            out.add(((TextView) cell(grid, i).findViewById(id)).getText().toString());
        }
        return out;
    }
}
