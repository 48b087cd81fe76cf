/*
 * Builds a focusable popup from the given layout and wires its calendar and its confirm button to
 * one posting method. The year, month and day fields start at today and are overwritten on each
 * day change, so confirm posts either today or the last day tapped. No code here dismisses the
 * popup.
 */
package com.brameria.hnmedical.widget.popwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.PopupWindow;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.EventBusCalendarBean;

import org.simple.eventbus.EventBus;

import java.util.Calendar;

/**
 * Date picker popup. The layout holds a CalendarView (calendar_view, no date after today) and a
 * 确定 button (tv_calendar_confirm). Tapping a day, or 确定 for the day shown, posts an
 * EventBusCalendarBean (year, month 1-12, day) on the EventBus; the subscriber closes the popup.
 */
public class CalendarPop extends PopupWindow {

    private int year;
    private int month;
    private int day;

    public CalendarPop(Activity context, int layoutId) {
        // The final true makes the popup focusable, so it takes focus while it is shown.
        super(LayoutInflater.from(context).inflate(layoutId, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        // Together with focusability, this lets a touch outside the content dismiss the popup.
        setOutsideTouchable(true);

        View root = getContentView();
        CalendarView calendarView = (CalendarView) root.findViewById(R.id.calendar_view);
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        // Calendar months run from 0 to 11, so one is added: March, stored as 2, is posted as "3".
        month = today.get(Calendar.MONTH) + 1;
        day = today.get(Calendar.DAY_OF_MONTH);
        // Capping the calendar at the current instant stops later days from being chosen.
        calendarView.setMaxDate(today.getTimeInMillis());
        calendarView.setDate(today.getTimeInMillis());
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int y, int m, int d) {
                year = y;
                // The listener's month is 0-based too, so it gets the same + 1.
                month = m + 1;
                day = d;
                postDate();
            }
        });
        root.findViewById(R.id.tv_calendar_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postDate();
            }
        });
    }

    private void postDate() {
        // Values are sent as decimal strings without zero padding, so day 5 is posted as "5".
        EventBus.getDefault().post(new EventBusCalendarBean(String.valueOf(year), String.valueOf(month), String.valueOf(day)));
    }
}
