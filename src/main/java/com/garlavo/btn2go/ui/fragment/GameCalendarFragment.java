/*
 * Shows a month calendar in a dialog and marks days with game counts loaded month by month for one
 * school. onCreate sets the shared CalendarModel time zone from config and builds the
 * CalendarDrawer with this fragment as event listener; onCreateView returns that drawer as the
 * content. onActivityCreated reads the arguments, moves model and drawer to the passed date and
 * loads the shown month, and onMonthChanged loads later months the same way. Loaded counts are
 * merged into one SparseIntArray given to the cell drawable, and date picks and resets are
 * forwarded to the CalendarSelectionListener set by the host.
 */
package com.garlavo.btn2go.ui.fragment;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.btn2go.data.GameCalendarLoader;
import com.garlavo.btn2go.ui.widget.CalendarDrawer;
import com.garlavo.btn2go.ui.widget.CalendarDrawerBuilder;
import com.garlavo.btn2go.ui.widget.CalendarModel;
import com.garlavo.engine.ui.callback.RequestResult;
import com.garlavo.engine.ui.callback.ResultCallback;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashSet;
import java.util.TimeZone;

public class GameCalendarFragment extends BTNBaseDialogFragment implements CalendarDrawer.CalendarChangeListener, CalendarDrawerBuilder.CalendarEventListener{
    private CalendarDrawer calendar;
    private CalendarDrawerBuilder.CalendarCellDrawable cellDrawable;
    private CalendarModel calendarModel;
    /**
     * Month keys of the form y-mm; loadMonth skips any key already here, and a connection failure
     * removes its key.
     */
    private HashSet<String> requestedMonths;
    /**
     * Counts from every loaded month, keyed by the loader's integer keys; null until the first
     * successful load.
     */
    private SparseIntArray monthCounts;
    private GameCalendarLoader calendarLoader;
    private String schoolId;

    private CalendarSelectionListener selectionListener;

    /**
     * Host callback: onDateSelected receives the picked year, month, day and showScroller flag,
     * and onReset follows a reset click.
     */
    public interface CalendarSelectionListener{
        void onDateSelected(int y, int m, int d, boolean showScroller);
        void onReset();
    }

    public static GameCalendarFragment newInstance(GamesFragment.SelectedDate shownTime, String schoolId){
        GameCalendarFragment instance = new GameCalendarFragment();
        Bundle args = new Bundle();
        // Both values come back in loadArguments; a null shownTime leaves the model on its current
        // date.
        args.putSerializable("com.garlavo.btn.intent.extra.ARGUMENTS_CALENDAR_INFO", shownTime);
        args.putString("com.garlavo.btn.intent.extra.ARGUMENTS_GAME_SCHOOL_ID", schoolId);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle saved){
        super.onCreate(saved);
        setStyle(STYLE_NO_TITLE, 0);

        initCalendar();
    }

    private void initCalendar() {
        calendarModel = CalendarModel.getInstance();
        // The time zone id is read from config on every create, so the model's fields follow that
        // zone.
        calendarModel.setTimeZone(TimeZone.getTimeZone(com.garlavo.engine.application.manager.AppConfig.ShareUrlBuilder.get("timezone")));
        requestedMonths = new HashSet<String>();

        CalendarDrawerBuilder builder = new CalendarDrawerBuilder(getActivity());
        builder.setEventListener(this);
        // Built in onCreate so onCreateView can return the same drawer rather than inflating a
        // layout.
        calendar = builder.build();
    }

    @Override
    public void onActivityCreated(Bundle saved){
        super.onActivityCreated(saved);
        loadArguments();
    }

    private void loadArguments() {
        Bundle args = getArguments();
        Serializable info = args.getSerializable("com.garlavo.btn.intent.extra.ARGUMENTS_CALENDAR_INFO");
        schoolId = args.getString("com.garlavo.btn.intent.extra.ARGUMENTS_GAME_SCHOOL_ID");

        if(info != null){
            GamesFragment.SelectedDate selectedDate = (GamesFragment.SelectedDate) info;
            calendarModel.setDate(selectedDate.year, selectedDate.month, selectedDate.day);
        }

        // The drawer is synced from the model's fields, so it shows the passed date or, without
        // one, the model's current date.
        calendar.setDate(calendarModel.get(Calendar.YEAR), calendarModel.get(Calendar.MONTH), calendarModel.get(Calendar.DAY_OF_MONTH));
        cellDrawable = (CalendarDrawerBuilder.CalendarCellDrawable) calendar.getCellDrawable();

        // Grows each side of the existing padding by one pixel.
        calendar.setPadding(calendar.getPaddingLeft() + 1, calendar.getPaddingTop() + 1, calendar.getPaddingRight() + 1, calendar.getPaddingBottom() + 1);
        //set calendar change listener
        calendar.setOnCalendarChangedListener(this);

        //request data
        loadMonth(calendarModel.get(Calendar.YEAR), calendarModel.get(Calendar.MONTH));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return calendar;
    }

    @Override
    public void onMonthChanged(int y, int m) {
        loadMonth(y, m);
    }

    /**
     * Creates the loader on first use with the fragment's executor, then requests the month unless
     * its key is already in requestedMonths.
     */
    private void loadMonth(int y, int m){
        String yearAndMonth = monthKey(y, m);
        if(calendarLoader == null) {
            calendarLoader = new GameCalendarLoader(getActivity(), getExecutor());
        }
        if(!requestedMonths.contains(yearAndMonth)) {
            calendarLoader.load(new MonthDataCallback(yearAndMonth), yearAndMonth, schoolId);
        }
    }

    /**
     * Calendar months are zero-based, so one is added and padded to two digits: m=0 gives y-01,
     * m=10 gives y-11.
     */
    private String monthKey(int y, int m) {
        String mm = "";
        int month = m + 1;
        if(month < 10){
            mm = "0" + month;
        }else {
            mm = String.valueOf(month);
        }

        return String.valueOf(y) + "-" + mm;
    }

    private class MonthDataCallback implements ResultCallback<SparseIntArray>{
        private String month;

        public MonthDataCallback(String month) {
            this.month = month;
        }

        @Override
        public void onLoadStarted(RequestResult result) {

        }

        @Override
        public void onLoadSucceeded(SparseIntArray results, RequestResult result) {
            // The first result is kept as the shared array itself; later results overwrite entries
            // with the same key and add new ones.
            if(monthCounts == null) {
                monthCounts = results;
            }else{
                int size = results.size();
                for (int i = 0; i < size; i++) {
                    int key = results.keyAt(i);
                    int val = results.valueAt(i);
                    monthCounts.put(key, val);
                }
            }

            // Null until loadArguments has fetched the drawable, so a result arriving earlier is
            // stored but not drawn.
            if(cellDrawable != null) {
                cellDrawable.setCounts(monthCounts);
                calendar.refresh();
            }
        }

        @Override
        public void onLoadFailed(RequestResult result) {
            RequestResult.ErrorType errorType = result.getErrorType();
            if(errorType != null){
                switch (errorType){
                    // Only a connection error frees the month key; other error types, and a null
                    // type, leave requestedMonths unchanged.
                    case CONNECTION_ERROR: //let this month be requested again
                        requestedMonths.remove(month);
                        break;
                }
            }
        }
    }

    @Override
    public void onDateSelected(int y, int m, int d, boolean showScroller) {
        if(selectionListener != null) {
            selectionListener.onDateSelected(y, m, d, showScroller);
        }

        // The dialog closes only when showScroller is true; otherwise it stays open after
        // notifying the host.
        if(showScroller) {
            dismiss();
        }
    }

    public void setSelectionListener(CalendarSelectionListener selectionListener){
        this.selectionListener = selectionListener;
    }

    @Override
    public void onResetClicked(View anchor) {
        // Local lookup of the shared model; after resetting the time zone the drawer is moved to
        // the model's current fields, the host is told, and the dialog closes.
        CalendarModel calendarModel = CalendarModel.getInstance();
        calendarModel.setTimeZone(TimeZone.getTimeZone(com.garlavo.engine.application.manager.AppConfig.ShareUrlBuilder.get("timezone")));
        calendar.setDate(calendarModel.get(Calendar.YEAR), calendarModel.get(Calendar.MONTH), calendarModel.get(Calendar.DAY_OF_MONTH));
        if(selectionListener != null){
            selectionListener.onReset();
        }
        dismiss();
    }
}
