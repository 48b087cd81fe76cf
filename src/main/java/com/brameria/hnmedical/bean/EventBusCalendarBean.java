/*
 * A value-only event: the three public strings are set once by the constructor and read directly,
 * e.g. month "3" and day "7", which the subscriber pads to "03" and "07".
 */
package com.brameria.hnmedical.bean;

/**
 * EventBus event posted by CalendarPop when a date is picked. month is 1-12 and day 1-31, both
 * without a leading zero (the subscriber pads them).
 */
public class EventBusCalendarBean {

    public String year;
    public String month;
    public String day;

    public EventBusCalendarBean(String year, String month, String day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
