package com.garlavo.btn2go.ui.widget;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The date the game calendar shows: today in the configured time zone until a date is set.
 */
public final class CalendarModel {

    private static final CalendarModel INSTANCE = new CalendarModel();

    private Calendar calendar = Calendar.getInstance();

    private CalendarModel() {
    }

    public static CalendarModel getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the time zone and goes back to today there.
     */
    public synchronized void setTimeZone(TimeZone timeZone) {
        calendar = Calendar.getInstance(timeZone);
    }

    public synchronized void setDate(int year, int month, int day) {
        calendar.set(year, month, day);
    }

    public synchronized int get(int field) {
        return calendar.get(field);
    }
}
