/*
 * Drives the class-hour query screen against the test server. Viewings are recorded for a
 * logged-in user, and the screen is opened from the My tab's row. The shown total and list are
 * then checked as the preset ranges, a date range and load-more change the query. The helpers work
 * the screen as a user would: through the preset dialog, the date picker's window and a drag on
 * the refresh layout. Each check waits on the main looper because the server answers on its own
 * threads.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.server.AccountApi;
import com.brameria.hnmedical.server.VideoApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ClassHourQueryActTest extends PayTestBase {

    @Test
    public void presetsADateRangePagesAndTheTotal() {
        int uid = loggedIn("13700003021");
        // Twenty-four 60-second viewings three days back and one 90-second viewing now make
        // 24×60+90 = 1530 s, shown as 25分钟30秒 over 25 rows. The zero-second viewing yesterday adds
        // neither time nor a row, and the 20- and 60-day ones fall outside the 7-day preset.
        for (int i = 0; i < 24; i++) {
            VideoApi.record(server, uid, "5001", PlayHistoryActivityTest.daysAgo(3), 60);
        }
        VideoApi.record(server, uid, "5003", now(), 90);
        VideoApi.record(server, uid, "5002", PlayHistoryActivityTest.daysAgo(20), 600);
        VideoApi.record(server, uid, "5005", PlayHistoryActivityTest.daysAgo(60), 1800);
        VideoApi.record(server, uid, "5006", PlayHistoryActivityTest.daysAgo(1), 0);
        ClassHourQueryAct a = start(ClassHourQueryAct.class, myTabRow(6));
        ListView list = (ListView) a.findViewById(R.id.rv_list);
        // the last 7 days first: 25 viewings with time watched, 20 a page
        idleUntil(() -> text(a, R.id.tv_class_hour_totalTime).equals("25分钟30秒"));
        // The first page holds 20 of the 25 rows, and the 90-second viewing from now is the one at
        // its top.
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("高血压的规范管理", text(list, 0, R.id.tv_item_class_hour_name));
        assertEquals("学习时长：1分钟30秒", text(list, 0, R.id.tv_item_class_hour_duration));
        // a failed load-more is asked again
        AccountApi.unavailable.add("/viewrecord/queryByUser.do");
        try {
            pullUp(a, list);
            idleUntil(() -> "网络连接失败".equals(lastToast()));
        } finally {
            AccountApi.unavailable.remove("/viewrecord/queryByUser.do");
        }
        pullUp(a, list);
        idleUntil(() -> list.getAdapter().getCount() == 25);

        preset(a, "最近1个月");
        // The month adds the 600-second viewing: 1530+600 = 2130 s = 35分钟30秒. Three months add
        // 1800 s more, giving 3930 s = 1小时5分钟30秒.
        idleUntil(() -> text(a, R.id.tv_class_hour_totalTime).equals("35分钟30秒"));
        assertEquals(20, list.getAdapter().getCount());
        preset(a, "最近3个月");
        idleUntil(() -> text(a, R.id.tv_class_hour_totalTime).equals("1小时5分钟30秒"));

        // a range of dates: both are needed; the end date's whole day counts
        click(a, R.id.rl_start_time);
        click(a, R.id.tv_class_hour_query);
        assertEquals("请选择开始时间", lastToast());
        calendarConfirm(a);
        click(a, R.id.tv_class_hour_query);
        assertEquals("请选择结束时间", lastToast());
        click(a, R.id.rl_end_time);
        calendarConfirm(a);
        // The first 10 characters of the timestamp are its yyyy-MM-dd date, which is what the
        // picker shows for today.
        String today = now().substring(0, 10);
        assertEquals(today, text(a, R.id.tv_classhour_query_starttime));
        assertEquals(today, text(a, R.id.tv_classhour_query_etarttime));
        click(a, R.id.tv_class_hour_query);
        // With today as both start and end, only the 90-second viewing from now remains.
        idleUntil(() -> text(a, R.id.tv_class_hour_totalTime).equals("1分钟30秒"));
        assertEquals(1, list.getAdapter().getCount());
        // a preset again clears the dates
        preset(a, "最近7天");
        idleUntil(() -> text(a, R.id.tv_class_hour_totalTime).equals("25分钟30秒"));
        assertEquals("", text(a, R.id.tv_classhour_query_starttime));
        // an answer with an error code (the session ended) stops the load-more as a failure does
        synchronized (server) {
            // Removing every session of this user makes the server refuse the next request with an
            // error code while the connection itself still succeeds.
            server.sessions.values().removeIf("13700003021"::equals);
        }
        pullUp(a, list);
        idleUntil(() -> "网络连接失败".equals(lastToast()));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static void preset(ClassHourQueryAct a, String name) {
        click(a, R.id.tv_class_hour_lately);
        Dialog d = ShadowDialog.getLatestDialog();
        find(d.getWindow().getDecorView(), name).performClick();
        assertEquals(name, text(a, R.id.tv_class_hour_lately));
    }

    /** 确定 in the date picker: the day it shows (today). */
    private static void calendarConfirm(ClassHourQueryAct a) {
        View confirm = null;
        // Each window added through the activity's window manager is checked. A later shown window
        // holding the confirm view replaces an earlier one, so the most recently added picker is
        // the one confirmed.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
            confirm = window.isShown() && window.findViewById(R.id.tv_calendar_confirm) != null
                    ? window.findViewById(R.id.tv_calendar_confirm) : confirm;
        }
        confirm.performClick();
        idle(0);
    }

    /** The finger pulls the list's end up, past the footer. */
    private static void pullUp(ClassHourQueryAct a, ListView list) {
        // Selecting the last row scrolls the list to its end, where an upward drag reaches the
        // footer.
        list.setSelection(list.getAdapter().getCount() - 1);
        idle(0);
        View layout = a.findViewById(R.id.srl_refresh_layout);
        // Moves from y 600 towards 100 in 40 px steps: the last move lands at 120, and the finger
        // lifts at 100.
        drag(layout, 100, 600, 100, 40);
    }

    private static String text(ListView list, int i, int id) {
        // Builds a fresh row view with no view to reuse, so the text comes from the adapter's
        // current data even for rows not on screen.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }
}
