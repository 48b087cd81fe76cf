/*
 * Opens a doctor's page by doctor id and checks what it shows and allows. In the first test a
 * doctor uses their own page: the header, the follower count and the posts are shown, and the
 * publish button opens the composer for circle 1. The page then loads again from the composer's
 * result, while another doctor's page lacks the publish button. In the second test a guest must
 * log in before liking, then comments and deletes that comment.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.SocialTest;
import com.brameria.hnmedical.bean.circle.FriendsCircleBean;
import com.brameria.hnmedical.server.SocialApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** StarFamilyActivity is started only by ForumFragment, which nothing hosts: started here as Android would. */
public class StarFamilyActivityTest extends SocialTest {

    static StarFamilyActivity open(String doctorId) {
        // The "id" extra carries the doctor's user id as a string.
        return start(StarFamilyActivity.class, new Intent().putExtra("id", doctorId));
    }

    @Test
    public void aDoctorSeesTheirPageAndPublishesOnIt() throws Exception {
        consented();
        JSONObject me = member("16640000401", "赵医生", 1);
        SocialApi.publish(server, "16640000401", "1", "出诊时间调整");
        newUser("16640000402", "pw123456");
        // Another user follows this doctor through the server, so the page shows one follower.
        as("16640000402", "/forum/managerMyFamous.do", "{\"uid\":0,\"fid\":" + me.getIntValue("id") + "}");

        StarFamilyActivity page = open(me.getString("id"));
        ListView posts = FriendsCircleActivityTest.feed(page);
        idleUntil(() -> rows(posts) == 1);
        assertEquals("赵医生", ((TextView) page.findViewById(R.id.star_name)).getText().toString());
        assertEquals("已有1人关注", ((TextView) page.findViewById(R.id.look_text)).getText().toString());
        assertEquals("出诊时间调整", text(row(posts, 0), R.id.send_content));

        // The publish button is found by its text in the action bar. It opens the composer for a
        // result with circle "1", the circle the doctor published in above.
        clickText(page.findViewById(R.id.actionbar), "发布");
        ShadowActivity.IntentForResult compose = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("1", compose.intent.getStringExtra("id"));
        SendDynamicToFriendsActivity send = start(SendDynamicToFriendsActivity.class, compose.intent);
        ((EditText) send.findViewById(R.id.edit_text)).setText("周三下午加诊");
        send.findViewById(R.id.send_btn).performClick();
        idleUntil(send::isFinishing);
        // Passing back the composer's own result code makes the page load again, leaving two rows
        // with the new post first.
        shadowOf(page).receiveResult(compose.intent, shadowOf(send).getResultCode(), null);
        idleUntil(() -> rows(posts) == 2);
        assertEquals("周三下午加诊", text(row(posts, 0), R.id.send_content));

        StarFamilyActivity other = open(server.users.get("19900000001").getString("id"));
        idleUntil(() -> "张教授".equals(((TextView) other.findViewById(R.id.star_name)).getText().toString()));
        // On another doctor's page this user gets no publish entry.
        assertNull(find(other.findViewById(R.id.actionbar), "发布"));
        // Drains every intent the pages have started so far, so the next check sees only what the
        // right button starts.
        while (shadowOf(other).getNextStartedActivity() != null) {
            // what the doctor's own page started
        }
        other.rightOnClickListener(null);
        // On someone else's page the right button starts nothing.
        assertNull(shadowOf(other).getNextStartedActivity());
        // Opening the second page leaves the first page's publish button in place.
        assertNotNull(find(page.findViewById(R.id.actionbar), "发布"));
    }

    @Test
    public void aGuestWhoLogsInOnADoctorsPageLikesCommentsAndDeletesTheCommentThere() {
        consented();
        StarFamilyActivity page = open(server.users.get("19900000001").getString("id"));
        ListView posts = FriendsCircleActivityTest.feed(page);
        idleUntil(() -> rows(posts) == 1);
        // A guest's like opens the login screen instead of liking.
        row(posts, 0).findViewById(R.id.image_like).performClick();
        assertEquals("LoginActivity", started(page));
        member("16640000403", "小孙");
        // Once logged in, the same like works and the user's nickname appears in the row.
        row(posts, 0).findViewById(R.id.image_like).performClick();
        idleUntil(() -> find(row(posts, 0), "小孙") != null);
        // said is the number of comments already under the post, so the new comment lands at index
        // said.
        int said = FriendsCircleActivityTest.comments(posts, 0).getAdapter().getCount();
        row(posts, 0).findViewById(R.id.image_comment).performClick();
        FriendsCircleActivityTest.send(page, "受教了");
        idleUntil(() -> FriendsCircleActivityTest.comments(posts, 0).getAdapter().getCount() == said + 1);
        // The post id is read from the first data item, past the list's header views.
        int post = ((FriendsCircleBean.ResultdataEntity.DynamicListEntity) posts.getItemAtPosition(posts.getHeaderViewsCount())).getId();
        // Tapping one's own comment at index said offers to delete it. Confirming brings the
        // server's comment count back to said.
        FriendsCircleActivityTest.comments(posts, 0).performItemClick(null, said, said);
        confirmDialog("您要删除该评论吗？");
        idleUntil(() -> "已删除".equals(lastToast()));
        assertEquals(said, SocialApi.post(server, post).getJSONArray("comment").size());
        // Nothing was started, so deleting a comment keeps the user on the page.
        assertNull(started(page));
    }
}
