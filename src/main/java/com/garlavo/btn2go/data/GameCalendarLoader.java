/*
 * Runs the month schedule request through DataLoader's load with a Callable and counts games per
 * day for the calendar. Each "yyyy-MM-dd" game date is split into numbers and turned into the
 * calendar cell key, and its count is stored under that key in a SparseIntArray that the callback
 * receives.
 */
package com.garlavo.btn2go.data;

import android.content.Context;
import android.util.SparseIntArray;

import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.application.nlservices.request.BTNGameScheduleMonthRequest;
import com.garlavo.btn2go.application.nlservices.response.BTNGameScheduleMonthResponse;
import com.garlavo.btn2go.bean.UIGameDate;
import com.garlavo.btn2go.request.DataLoader;
import com.garlavo.btn2go.ui.widget.CalendarDrawerBuilder;
import com.garlavo.engine.ui.callback.ResultCallback;
import com.garlavo.toolkit.core.task.TaskHost;

import java.util.concurrent.Callable;

/**
 * How many games each day of a month has (/schedule?month&tid), keyed as the calendar's cells read
 * them (CalendarCellDrawable.key).
 */
public class GameCalendarLoader extends DataLoader {

    public GameCalendarLoader(Context context, TaskHost taskHost) {
        super(context, taskHost);
    }

    /**
     * @param yearAndMonth "yyyy-MM"
     * @param schoolId     the school's id, or null for all
     */
    public void load(ResultCallback<SparseIntArray> callback, final String yearAndMonth, final String schoolId) {
        load(callback, false, new Callable<SparseIntArray>() {
            @Override
            public SparseIntArray call() throws Exception {
                BTNGameScheduleMonthResponse response = AppContainer.ApiManager.getInstance()
                        .execute(new BTNGameScheduleMonthRequest(yearAndMonth, schoolId));
                SparseIntArray counts = new SparseIntArray();
                // A reply without game dates gives an empty array, not null.
                if (response.getGamedates() != null) {
                    for (UIGameDate day : response.getGamedates()) {
                        // A null date gives no parts and is skipped, as is any text that does not
                        // split into exactly three parts.
                        String[] parts = day.getDate() == null ? new String[0] : day.getDate().split("-");
                        if (parts.length == 3) {
                            // The month goes to key one lower than written: a date with month part
                            // 12 and day 16 is keyed as month 11, day 16. A part that is not a
                            // number throws NumberFormatException out of call. Two entries for the
                            // same day keep the later count.
                            counts.put(CalendarDrawerBuilder.CalendarCellDrawable.key(Integer.parseInt(parts[0]),
                                    Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2])), day.getCount());
                        }
                    }
                }
                return counts;
            }
        });
    }
}
