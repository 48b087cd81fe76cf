/*
 * Checks the viewing history reached from the My tab's sixth row. Records are seeded at set days
 * in the past. The screen shows each video once, at its latest viewing, split into the last week
 * and earlier. Opening a row starts the player for a result. When that result comes back, the
 * screen asks the server for the history once more, and the video viewed just now moves up.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.alivcvideo.activity.AliyunVideoPlayerActivity;
import com.brameria.hnmedical.server.VideoApi;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

public class PlayHistoryActivityTest extends PayTestBase {

    @Test
    public void theLastWeekAndEarlierThenOpenAVideo() {
        int uid = loggedIn("13700003011");
        // 5001 is viewed 12 and 2 days ago, and 5002 10 days ago, so 5001 belongs to the week list
        // and 5002 to the earlier list.
        VideoApi.record(server, uid, "5001", daysAgo(12), 30);
        VideoApi.record(server, uid, "5002", daysAgo(10), 0);
        VideoApi.record(server, uid, "5001", daysAgo(2), 60);
        PlayHistoryActivity a = start(PlayHistoryActivity.class, myTabRow(5));
        ListView week = (ListView) a.findViewById(R.id.week_listView);
        ListView early = (ListView) a.findViewById(R.id.early_listView);
        idleUntil(() -> week.getAdapter().getCount() > 0);
        // a video shows once, at its latest viewing
        assertEquals(1, week.getAdapter().getCount());
        assertEquals(1, early.getAdapter().getCount());
        // Each row reads name and price joined by "|", and a free video shows 免费 in place of a
        // price.
        assertEquals("淋巴瘤的诊断与治疗|免费", item(week, 0));
        assertEquals("肺癌靶向治疗进展|20.00元", item(early, 0));
        assertTrue(a.findViewById(R.id.text_1).getVisibility() == View.VISIBLE && a.findViewById(R.id.text_2).getVisibility() == View.VISIBLE);

        // a row opens the player; coming back from it the history is read again
        early.performItemClick(null, 0, 0);
        Intent play = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("5002", play.getStringExtra("videoid"));
        AliyunVideoPlayerActivity player = start(AliyunVideoPlayerActivity.class, play);
        idleUntil(() -> text(player, R.id.tv_channelname).equals("肺癌靶向治疗进展"));
        player.finish();
        // Counts history requests before the result comes back, so exactly one more fetch can be
        // checked.
        int asked = Collections.frequency(server.requests, "/viewrecord/queryRecord.do");
        shadowOf(a).receiveResult(play, shadowOf(player).getResultCode(), null);
        idleUntil(() -> early.getAdapter().getCount() == 0);
        assertEquals(asked + 1, Collections.frequency(server.requests, "/viewrecord/queryRecord.do"));
        assertEquals("肺癌靶向治疗进展|20.00元", item(week, 0));
        // Opening 5002 recorded a new viewing, so it tops the week list, above 5001, and the
        // earlier list empties.
        assertEquals(2, week.getAdapter().getCount());
    }

    @Test
    public void aLostSessionLeadsToLoggingInAgain() {
        loggedIn("13700003012");
        Intent history = myTabRow(5);
        // The session ends after the row was tapped but before the screen loads, so its first
        // request meets the ended session.
        server.sessions.values().removeIf("13700003012"::equals);
        PlayHistoryActivity a = start(PlayHistoryActivity.class, history);
        idleUntil(a::isFinishing);
        assertEquals(ReLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    static String daysAgo(int days) {
        // days times a long literal keeps the product in long, so 12 days gives 1,036,800,000 ms.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    /**
     * Builds the adapter's row view directly, so no layout is needed, and joins the name and price
     * texts.
     */
    private static String item(ListView list, int i) {
        View v = list.getAdapter().getView(i, null, list);
        return ((android.widget.TextView) v.findViewById(R.id.item_name)).getText() + "|"
                + ((android.widget.TextView) v.findViewById(R.id.price_text)).getText();
    }
}
