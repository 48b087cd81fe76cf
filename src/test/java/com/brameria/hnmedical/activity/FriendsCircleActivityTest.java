/*
 * Exercises the circle feed screen against the test server. Posts, likes and comments are seeded
 * through the server API or raw requests, and the activity is started with a circle id and title.
 * Each check then polls the plain ListView inside the pull-to-refresh view. One test takes a
 * member through paging, liking, commenting, replying and deleting; one follows a post to its
 * author, a linked news item and its pictures; one covers a guest, stale and failing requests,
 * pull-down refresh and no network.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.SocialTest;
import com.brameria.hnmedical.bean.circle.FriendsCircleBean;
import com.brameria.hnmedical.server.AccountApi;
import com.brameria.hnmedical.server.SocialApi;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.Arrays;

/** FriendsCircleActivity is started only by ForumFragment, which nothing hosts: started here as Android would. */
public class FriendsCircleActivityTest extends SocialTest {

    static FriendsCircleActivity open(String id, String title) {
        return start(FriendsCircleActivity.class, new Intent().putExtra("id", id).putExtra("title", title));
    }

    static ListView feed(android.app.Activity a) {
        // The refreshable view is the ListView wrapped by the pull-to-refresh widget; rows, items
        // and header counts are all read from it.
        return ((PullToRefreshListView) a.findViewById(R.id.scrollView)).getRefreshableView();
    }

    static ListView comments(ListView feed, int i) {
        // Each feed row holds its own comment ListView, which is looked up afresh from the row on
        // every call.
        return (ListView) row(feed, i).findViewById(R.id.listView);
    }

    static void send(android.app.Activity a, String text) {
        EditText edit = (EditText) a.findViewById(R.id.edit_text);
        edit.setText(text);
        // IME_ACTION_SEND goes through the EditText's editor-action path, the route the keyboard's
        // send key takes, so no button is involved.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void aCircleFeedPagesLikesCommentsRepliesAndDeletes() throws Exception {
        consented();
        newUser("16640000202", "pw123456");
        server.users.get("16640000202").put("nickname", "老张");
        for (int i = 1; i <= 5; i++) {
            as("16640000202", "/circle/sendCircle.do", "{\"cid\":\"5\",\"content\":\"病例" + i + "\"}");
        }
        // me is the member the rest of the test acts as, and its id is what the server records for
        // likes.
        JSONObject me = member("16640000201", "小李");
        int mine = SocialApi.publish(server, "16640000201", "5", "我的帖子");
        as("16640000202", "/circle/sendComment.do", "{\"cid\":\"" + mine + "\",\"uid2\":\"\",\"content\":\"同意\"}");

        FriendsCircleActivity a = open("5", "普外科");
        ListView feed = feed(a);
        // Six posts exist but the first load shows five, newest first, so 我的帖子 leads.
        idleUntil(() -> rows(feed) == 5);
        assertEquals("我的帖子", text(row(feed, 0), R.id.send_content));
        // Calling the refresh callback directly stands in for the pull gesture, with null as the
        // view. The next page brings the oldest post, 病例1, at index 5.
        a.onPullUpToRefresh(null);
        idleUntil(() -> rows(feed) > 5);
        assertEquals("病例1", text(row(feed, 5), R.id.send_content));

        row(feed, 0).findViewById(R.id.image_like).performClick();
        idleUntil(() -> row(feed, 0).findViewById(R.id.zan_layout).getVisibility() == View.VISIBLE);
        assertEquals(me.getIntValue("id"), SocialApi.post(server, mine).getJSONArray("praises").getJSONObject(0).getIntValue("puserId"));

        row(feed, 0).findViewById(R.id.image_comment).performClick();
        assertEquals("评论:", ((EditText) a.findViewById(R.id.edit_text)).getHint().toString());
        long sent = calls("/circle/sendComment.do");
        // A whitespace-only comment must make no request: the call count taken just before is
        // unchanged after 200 ms.
        send(a, "   ");
        idle(200);
        assertEquals(sent, calls("/circle/sendComment.do"));
        // Tapping comment 0, written by 老张, turns the next send into a reply to him. The hint
        // changes, and the stored comment's uid2 becomes 老张's id.
        comments(feed, 0).performItemClick(null, 0, 0);
        assertEquals("回复老张:", ((EditText) a.findViewById(R.id.edit_text)).getHint().toString());
        send(a, "谢谢");
        idleUntil(() -> comments(feed, 0).getAdapter().getCount() == 2);
        View reply = comments(feed, 0).getAdapter().getView(1, null, comments(feed, 0));
        assertEquals(Arrays.asList("小李", "回复", "老张:"), Arrays.asList(text(reply, R.id.comment_name),
                text(reply, R.id.rep), text(reply, R.id.to_comment_name)));
        assertEquals(server.users.get("16640000202").getString("id"),
                SocialApi.post(server, mine).getJSONArray("comment").getJSONObject(1).getString("uid2"));

        // Comment 1 is the reply this member just sent; tapping one's own comment asks to delete
        // it instead of replying.
        comments(feed, 0).performItemClick(null, 1, 1);
        confirmDialog("您要删除该评论吗？");
        idleUntil(() -> "已删除".equals(lastToast()) && comments(feed, 0).getAdapter().getCount() == 1);
        assertEquals(1, SocialApi.post(server, mine).getJSONArray("comment").size());

        // Row 1 is another user's post, so its delete control stays invisible; only row 0, this
        // member's own post, can be deleted.
        assertEquals(View.INVISIBLE, row(feed, 1).findViewById(R.id.delete).getVisibility());
        int shown = rows(feed);
        row(feed, 0).findViewById(R.id.delete).performClick();
        confirmDialog("您要删除该动态吗？");
        idleUntil(() -> rows(feed) == shown - 1);
        // With 我的帖子 gone, the newest of 老张's posts, 病例5, moves to the top.
        assertEquals("病例5", text(row(feed, 0), R.id.send_content));
        assertNull(SocialApi.post(server, mine));
    }

    @Test
    public void aPostOpensItsAuthorItsNewsAndItsPictures() throws Exception {
        consented();
        member("16640000203", "小王");
        int p = SocialApi.publish(server, "19900000002", "2", "查房照片", png(0x3366cc), png(0xcc6633));
        FriendsCircleActivity a = open("2", "肿瘤科");
        ListView feed = feed(a);
        idleUntil(() -> rows(feed) >= 2);

        ((GridView) row(feed, 0).findViewById(R.id.image_gridView)).performItemClick(null, 1, 1);
        // Tapping picture 1 starts the viewer with every picture URL of the post, in upload order.
        // The viewer's index reads 2/2 because it opens on the tapped picture.
        Intent look = shadowOf(a).getNextStartedActivity();
        assertEquals(Arrays.asList("/upload/circle/" + p + "_0.png", "/upload/circle/" + p + "_1.png"),
                look.getStringArrayListExtra("images"));
        LookImageActivity viewer = start(LookImageActivity.class, look);
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.index_text)).getText().toString());

        row(feed, 0).findViewById(R.id.head_image).performClick();
        Intent author = shadowOf(a).getNextStartedActivity();
        assertEquals(FriendsDetailsActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(server.users.get("19900000002").getString("id"), author.getStringExtra("id"));

        // Row 1 is a post already on the server that links a news item, and tapping the link opens
        // the item by its numeric id.
        View seeded = row(feed, 1);
        assertEquals("全国肿瘤防治宣传周启动", text(seeded, R.id.info_text));
        seeded.findViewById(R.id.info_layout).performClick();
        Intent news = shadowOf(a).getNextStartedActivity();
        assertEquals(InformationDetailsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(101, news.getIntExtra("id", -1));
    }

    @Test
    public void guestsAreSentToLoginAndWhatFailsIsToldOf() throws Exception {
        consented();
        FriendsCircleActivity guest = open("2", "肿瘤科");
        ListView feed = feed(guest);
        idleUntil(() -> rows(feed) > 0);
        // Without a login, the like button, the comment button and the title bar's right button
        // each start LoginActivity instead of acting.
        row(feed, 0).findViewById(R.id.image_like).performClick();
        assertEquals("LoginActivity", started(guest));
        row(feed, 0).findViewById(R.id.image_comment).performClick();
        assertEquals("LoginActivity", started(guest));
        guest.rightOnClickListener(null);
        assertEquals("LoginActivity", started(guest));

        // Once a member is logged in, the like on the same screen goes through and the liker's
        // name shows on the row.
        member("16640000204", "小赵");
        row(feed, 0).findViewById(R.id.image_like).performClick();
        idleUntil(() -> find(row(feed, 0), "小赵") != null);
        assertEquals("1", ((FriendsCircleBean.ResultdataEntity.DynamicListEntity) feed.getItemAtPosition(feed.getHeaderViewsCount())).getType());
        int p = SocialApi.publish(server, "19900000002", "2", "术后随访");
        JSONObject said = as("16640000204", "/circle/sendComment.do", "{\"cid\":\"" + p + "\",\"uid2\":\"\",\"content\":\"已读\"}");
        assertEquals(0, said.getIntValue("errCode"));
        FriendsCircleActivity a = open("2", "肿瘤科");
        ListView mine = feed(a);
        idleUntil(() -> rows(mine) > 0 && comments(mine, 0).getAdapter().getCount() == 1);
        String commentId = SocialApi.post(server, p).getJSONArray("comment").getJSONObject(0).getString("commentId");
        // The comment is deleted on the server first, so the in-app delete that follows finds it
        // gone and reports 该评论已删除.
        as("16640000204", "/circle/delComment.do", "{\"id\":\"" + commentId + "\"}");
        comments(mine, 0).performItemClick(null, 0, 0);
        confirmDialog("您要删除该评论吗？");
        idleUntil(() -> "该评论已删除".equals(lastToast()));
        // The like endpoint is made unavailable only inside try/finally, so a failing step cannot
        // leave it down for the steps after it.
        AccountApi.unavailable.add("/circle/sendPraise.do");
        try {
            row(mine, 0).findViewById(R.id.image_like).performClick();
            idleUntil(() -> "请求失败".equals(lastToast()));
        } finally {
            AccountApi.unavailable.remove("/circle/sendPraise.do");
        }
        int shown = rows(mine);
        SocialApi.publish(server, "19900000002", "2", "复查结果");
        // A pull-down refresh reloads from the top, adding exactly the post published after the
        // count was taken.
        a.onPullDownToRefresh(null);
        idleUntil(() -> rows(mine) == shown + 1);

        offline();
        // With no network the screen warns as soon as it starts, without any idling.
        open("2", "肿瘤科");
        assertEquals("当前无网络连接", lastToast());
    }
}
