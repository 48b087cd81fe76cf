/*
 * Follows a user from their own post list to the posts they took part in, then to one post's
 * detail, then to clearing that list, all against the test server. In the setup a second user
 * publishes two posts in circle 3, and the member publishes one. The member then likes one of the
 * other user's posts and comments on the other. As a result the own list holds one row and the
 * involved list holds two.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.SocialTest;
import com.brameria.hnmedical.server.SocialApi;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

/** Nothing in the app starts SendRecordActivity: it is started here as Android would, and leads on. */
public class SendRecordActivityTest extends SocialTest {

    @Test
    public void myPostsLeadToThePostsIAmInvolvedInTheirDetailAndTheirClearing() throws Exception {
        consented();
        newUser("16640000502", "pw123456");
        // The nickname is written straight into the server's user record, with no request.
        server.users.get("16640000502").put("nickname", "老孙");
        // liked and commented are the server ids of the two posts. The id carried to the detail
        // screen is later checked against commented.
        int liked = SocialApi.publish(server, "16640000502", "3", "癫痫病例");
        int commented = SocialApi.publish(server, "16640000502", "3", "头痛病例");
        member("16640000501", "小陈");
        SocialApi.publish(server, "16640000501", "3", "我的记录");
        as("16640000501", "/circle/sendPraise.do", "{\"cid\":\"" + liked + "\"}");
        as("16640000501", "/circle/sendComment.do", "{\"cid\":\"" + commented + "\",\"uid2\":\"\",\"content\":\"好病例\"}");

        // Only the member's own post is listed, even though the other user's two posts sit in the
        // same circle.
        SendRecordActivity record = start(SendRecordActivity.class, new Intent());
        ListView mine = FriendsCircleActivityTest.feed(record);
        idleUntil(() -> rows(mine) == 1);
        assertEquals("我的记录", text(row(mine, 0), R.id.send_content));

        record.rightOnClickListener(null);
        MyTakeSendActivity involved = start(MyTakeSendActivity.class, shadowOf(record).getNextStartedActivity());
        ListView list = ((PullToRefreshListView) involved.findViewById(R.id.listView)).getRefreshableView();
        // The comment row comes first and shows the comment with the post's text beneath it. The
        // like row comes second and shows the like mark.
        idleUntil(() -> rows(list) == 2);
        assertEquals("好病例", text(row(list, 0), R.id.item_content));
        assertEquals("头痛病例", text(row(list, 0), R.id.item_content_text));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.item_zan).getVisibility());

        // Position 1 is the first data row, after the pull-to-refresh header, so this opens the
        // commented post.
        list.performItemClick(null, 1, 1);
        Intent toDetail = shadowOf(involved).getNextStartedActivity();
        assertEquals(commented, toDetail.getIntExtra("id", -1));
        TakeSendDetailActivity detail = start(TakeSendDetailActivity.class, toDetail);
        ListView post = FriendsCircleActivityTest.feed(detail);
        idleUntil(() -> rows(post) == 1);
        assertEquals("头痛病例", text(row(post, 0), R.id.send_content));
        // The comment button opens the input, and send types and sends. The post's comments grow
        // from the member's earlier one to two.
        row(post, 0).findViewById(R.id.image_comment).performClick();
        FriendsCircleActivityTest.send(detail, "补充一点");
        idleUntil(() -> FriendsCircleActivityTest.comments(post, 0).getAdapter().getCount() == 2);

        // The right button clears the involved list. A direct request afterwards proves the
        // clearing also reached the server.
        involved.rightOnClickListener(null);
        idleUntil(() -> "清除成功".equals(lastToast()));
        assertEquals(0, rows(list));
        JSONObject after = as("16640000501", "/circle/involved.do", "{\"firstResult\":0}");
        assertEquals(0, after.getJSONArray("involvedList").size());
    }
}
