/*
 * Checks the My comments list. Comments by this user on two videos and one by another user are
 * created on the server. The list must show only this user's comments, newest first, each with its
 * video's title. Tapping a row must open the player for that comment's video.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.alivcvideo.activity.AliyunVideoPlayerActivity;
import com.brameria.hnmedical.server.VideoApi;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Nothing in the app starts MyCommentActivity: it is started here as Android starts it from its manifest entry. */
public class MyCommentActivityTest extends PayTestBase {

    @Test
    public void myCommentsOnEveryVideoNewestFirstThenOpenOne() {
        int uid = loggedIn("13700003031");
        int other = server.addUser("13700003032", "x").getIntValue("id");
        // VideoApi.comment writes the comment on the server directly, in this order, so the
        // comment on 5006 is the newest.
        VideoApi.comment(server, uid, "5001", "第一条");
        VideoApi.comment(server, other, "5001", "别人的");
        VideoApi.comment(server, uid, "5006", "第二条");
        MyCommentActivity a = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        // Header views are subtracted, so 2 means just this user's comments; the other user's
        // comment is left out.
        idleUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);
        assertEquals("第二条|张教授谈心力衰竭", item(list, 1));
        assertEquals("第一条|淋巴瘤的诊断与治疗", item(list, 2));

        // Position 2 is the older comment, so the player gets its video 5001.
        list.performItemClick(null, 2, 2);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(AliyunVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("5001", play.getStringExtra("videoid"));
        // The player receives the extra "type" with the literal value "type".
        assertEquals("type", play.getStringExtra("type"));
    }

    private static String item(ListView list, int position) {
        // The row is rendered fresh through the adapter, and its comment and video title are
        // joined with "|".
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(R.id.item_comment)).getText() + "|" + ((TextView) v.findViewById(R.id.dy_text)).getText();
    }
}
