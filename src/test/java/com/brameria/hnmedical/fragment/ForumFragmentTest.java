/*
 * Tests ForumFragment's circle row and doctor ranking inside a bare host activity. The first test
 * adds two circles from the catalogue popup, saves them, follows a doctor and opens both a circle
 * and a doctor. The second test checks the refusals: a guest is sent to log in, an incomplete
 * profile is sent to fill it in, a duplicate or a fourth circle is rejected, and an expired
 * session leads to ReLoginActivity. The static helpers locate the views each step acts on.
 */
package com.brameria.hnmedical.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.SocialTest;
import com.brameria.hnmedical.activity.FriendsCircleActivity;
import com.brameria.hnmedical.activity.StarFamilyActivity;
import com.brameria.hnmedical.server.SocialApi;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** Nothing in the app hosts ForumFragment: a plain activity of the test's own hosts it here. */
public class ForumFragmentTest extends SocialTest {

    static ForumFragment host() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ForumFragment forum = new ForumFragment();
        // commitNow attaches the fragment synchronously, so its view already exists when host
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, forum).commitNow();
        return forum;
    }

    static ListView doctors(ForumFragment forum) {
        // The pull-to-refresh wrapper holds the real ListView, and the ranking helpers read rows
        // from that list.
        return ((PullToRefreshListView) forum.getView().findViewById(R.id.listView)).getRefreshableView();
    }

    /** The doctor's row in the ranking. */
    static int rowOf(ListView list, String name) {
        for (int i = 0; i < rows(list); i++) {
            if (name.equals(text(row(list, i), R.id.item_name))) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Opens the circle editor and taps "+" on the catalogue's circles at these places. */
    static void add(ForumFragment forum, int... places) {
        forum.getView().findViewById(R.id.edit_text).performClick();
        // Tapping the edit text opens a popup window, and its content view holds the catalogue
        // grid of all circles.
        GridView all = (GridView) shadowOf((Application) app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.all_gridView_qz);
        // Waits for the catalogue's five circles to load, so every place passed in must lie
        // between 0 and 4.
        idleUntil(() -> all.getAdapter().getCount() == 5);
        for (int place : places) {
            // Each cell's view is built with getView and its edit image clicked, in the order
            // given, so add(forum, 0, 0) taps the first circle twice.
            all.getAdapter().getView(place, null, all).findViewById(R.id.edit_image).performClick();
        }
    }

    @Test
    public void myCirclesAreEditedAndSavedDoctorsFollowedAndBothOpened() {
        consented();
        ForumFragment forum = host();
        JSONObject me = member("16640000601", "小刘");  // logs in after the forum opened as a guest's
        ListView list = doctors(forum);
        idleUntil(() -> rows(list) >= 2);
        assertEquals(View.GONE, forum.getView().findViewById(R.id.qz_layout).getVisibility());

        add(forum, 0, 1);
        assertTrue(find(forum.getView().findViewById(R.id.actionbar), "保存") != null);
        // Calling the right-button handler directly with a null view saves the edited circles; the
        // test then waits for the save toast and the second slot's name.
        forum.rightOnClickListener(null);
        idleUntil(() -> "保存成功".equals(lastToast()) && "肿瘤科".equals(text(forum.getView(), R.id.qz_2)));
        assertEquals("心内科", text(forum.getView(), R.id.qz_1));
        // Places 0 and 1 in the catalogue end up on the server as circle ids "1" and "2" for this
        // user.
        assertEquals(Arrays.asList("1", "2"), SocialApi.circleIds(server, me.getIntValue("id")));

        int zhang = rowOf(list, "张教授");
        row(list, zhang).findViewById(R.id.item_coll).performClick();
        // The row is looked up again on every check, because following can reorder the ranking;
        // the next assertion expects the doctor at row 0.
        idleUntil(() -> ((CheckBox) row(list, rowOf(list, "张教授")).findViewById(R.id.item_coll)).isChecked());
        int doctorId = server.users.get("19900000001").getIntValue("id");
        assertTrue(SocialApi.follows(server, me.getIntValue("id"), doctorId));
        assertEquals("张教授", text(row(list, 0), R.id.item_name));

        forum.getView().findViewById(R.id.qz_2).performClick();
        Intent circle = shadowOf(forum.getActivity()).getNextStartedActivity();
        assertEquals(FriendsCircleActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals("2", circle.getStringExtra("id"));
        assertEquals("肿瘤科", circle.getStringExtra("title"));

        list.performItemClick(null, 2, 0);
        Intent doctor = shadowOf(forum.getActivity()).getNextStartedActivity();
        assertEquals(StarFamilyActivity.class.getName(), doctor.getComponent().getClassName());
        assertEquals(String.valueOf(doctorId), doctor.getStringExtra("id"));
    }

    @Test
    public void threeCirclesAtMostProfilesCompleteAndSessionsAliveAreNeeded() {
        consented();
        ForumFragment guest = host();
        ListView ranking = doctors(guest);
        idleUntil(() -> rows(ranking) >= 2);
        guest.getView().findViewById(R.id.edit_text).performClick();
        assertEquals("LoginActivity", started(guest.getActivity()));
        row(ranking, 0).findViewById(R.id.item_coll).performClick();
        assertEquals("LoginActivity", started(guest.getActivity()));

        newUser("16640000602", "pw123456");
        server.users.get("16640000602").put("nickname", "小杨");
        server.users.get("16640000602").put("imgurl", "/img/head/16640000602.png");
        login("16640000602", "pw123456");
        ForumFragment incomplete = host();
        ListView list = doctors(incomplete);
        idleUntil(() -> rows(list) >= 2);
        list.performItemClick(null, 2, 0);
        confirmDialog("请您先完善头像/昵称/职业等资料，才能操作圈子哦！");
        assertEquals("BasicsDocumentActivity", started(incomplete.getActivity()));

        add(incomplete, 0, 0);
        assertEquals("您已经添加过该圈子了", lastToast());
        // Place 0 was added once above, so places 1 and 2 bring the user to three circles and
        // place 3 is refused, leaving the limit toast last.
        add(incomplete, 1, 2, 3);
        assertEquals("您最多添加3个圈子", lastToast());

        expire("16640000602");
        incomplete.onPullDownToRefresh(null);
        idleUntil(() -> "ReLoginActivity".equals(started(incomplete.getActivity())));
    }
}
