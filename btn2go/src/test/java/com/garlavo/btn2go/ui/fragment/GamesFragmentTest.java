/*
 * Covers the games page and its data sources. The first test deep-links to the games menu and
 * steps to the next day with games and back. It then narrows the list to one school through the
 * filter child fragment and picks a day through the calendar child fragment, comparing the page's
 * scheduleManager date at each step. The second test loads a month of per-day game counts for one
 * school id with GameCalendarLoader. It then checks that, for each counted day,
 * GameScheduleManager filtered to the same id loads that many games.
 */
package com.garlavo.btn2go.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlavo.btn2go.NlsRunner;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.Ui;
import com.garlavo.btn2go.bean.UIGame;
import com.garlavo.btn2go.data.GameCalendarLoader;
import com.garlavo.btn2go.manager.GameScheduleManager;
import com.garlavo.btn2go.ui.activity.MainActivity;

import com.garlavo.engine.ui.callback.RequestResult;
import com.garlavo.engine.ui.callback.ResultCallback;
import com.garlavo.toolkit.core.task.TaskHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The games page: a day's games, the next and previous day with games, the school filter, a day of the calendar. */
@RunWith(NlsRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class GamesFragmentTest {

    @Test
    public void daysFiltersAndCalendarChooseTheGamesShown() {
        Intent intent = Ui.launch().putExtra(MainActivity.EXTRA_DEEPLINK_MENU, "kGames");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        GamesFragment page = (GamesFragment) main.getSupportFragmentManager().findFragmentById(R.id.b2app_main_content);
        ListView list = (ListView) page.getView().findViewById(R.id.btn_base_content);
        TextView day = (TextView) page.getView().findViewById(R.id.schedule_date);
        assertTrue(Ui.await(() -> list.getAdapter() != null && !list.getAdapter().isEmpty()));
        String today = day.getText().toString();
        // The date is a year-month-day string, split on '-' below, and the next-day check compares
        // it as text.
        String todaysDate = page.scheduleManager.getDate();

        page.getView().findViewById(R.id.next_button).performClick();
        assertTrue(Ui.await(() -> !today.equals(day.getText().toString())));
        String next = page.scheduleManager.getDate();
        assertTrue(next.compareTo(todaysDate) > 0);
        page.getView().findViewById(R.id.pre_button).performClick();
        assertTrue(Ui.await(() -> today.equals(day.getText().toString())));

        // River City's games (school 13) of its first day with games
        page.getView().findViewById(R.id.schools_spinner).performClick();
        Ui.await(() -> page.getChildFragmentManager().findFragmentByTag("GameFilterFragment") != null);
        GameFilterFragment filter = (GameFilterFragment) page.getChildFragmentManager().findFragmentByTag("GameFilterFragment");
        ListView schools = (ListView) filter.getView().findViewById(R.id.comp_game_filter_list);
        int position = 0;
        // Scans the filter's adapter for the school's name; the loop ends only when that name is
        // found.
        while (!"River City".equals(schools.getAdapter().getItem(position))) {
            position++;
        }
        // Builds a fresh row view for that position and clicks it, so the row's own click handler
        // runs without the list being laid out.
        schools.getAdapter().getView(position, null, schools).performClick();
        filter.getView().findViewById(R.id.comp_game_filter_sure).performClick();
        // The non-empty check is needed because allOf returns true for an empty adapter.
        assertTrue(Ui.await(() -> "River City".equals(((TextView) page.getView().findViewById(R.id.schools_spinner)).getText().toString())
                && !list.getAdapter().isEmpty() && allOf(list.getAdapter(), 13)));

        // a day picked in the calendar
        page.getView().findViewById(R.id.calendar_pan).performClick();
        Ui.await(() -> page.getChildFragmentManager().findFragmentByTag("GameCalendarFragment") != null);
        GameCalendarFragment calendar = (GameCalendarFragment) page.getChildFragmentManager().findFragmentByTag("GameCalendarFragment");
        String[] ymd = next.split("-");
        // The month is passed zero-based, hence the minus one on the parsed value.
        calendar.onDateSelected(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]), true);
        assertTrue(Ui.await(() -> next.equals(page.scheduleManager.getDate())));
        // The calendar fragment is expected to remove itself once a day has been picked.
        assertTrue(Ui.await(() -> !calendar.isAdded()));
    }

    @Test
    public void theCalendarCountsTheGamesOfEachDayOfTheSchool() {
        Ui.launch();
        Application app = RuntimeEnvironment.getApplication();
        // Marked ready before either the loader or the schedule manager is given it.
        TaskHost host = new TaskHost(null);
        host.setReady(true);
        // A list holds the callback's result because the anonymous class can capture only
        // effectively final locals; its first element is the month's counts.
        List<SparseIntArray> month = new ArrayList<SparseIntArray>();
        new GameCalendarLoader(app, host).load(new ResultCallback<SparseIntArray>() {
            @Override
            public void onSuccess(SparseIntArray counts, RequestResult result) {
                month.add(counts);
            }
        }, new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date()), "11");
        assertTrue(Ui.await(() -> !month.isEmpty()));
        SparseIntArray counts = month.get(0);
        assertTrue(counts.size() > 0);

        GameScheduleManager schedule = new GameScheduleManager(app, host);
        schedule.setFilterIds(11);
        for (int i = 0; i < counts.size(); i++) {
            int key = counts.keyAt(i);
            // A fresh list for each day keeps each day's loaded count separate from the others.
            List<Integer> shown = new ArrayList<Integer>();
            schedule.loadGamesByDate(new ResultCallback<GamesFragment.GameSection>() {
                @Override
                public void onSuccess(GamesFragment.GameSection day, RequestResult result) {
                    shown.add(day.getGames().size());
                }
            }, String.format(Locale.US, "%d-%02d-%02d", key / 10000, key / 100 % 100, key % 100));
            assertTrue(Ui.await(() -> !shown.isEmpty()));
            // The number of games loaded for the day must equal the calendar's count for that key.
            assertEquals(counts.valueAt(i), (int) shown.get(0));
        }
    }

    private static boolean allOf(ListAdapter games, int school) {
        for (int i = 0; i < games.getCount(); i++) {
            UIGame game = (UIGame) games.getItem(i);
            // A game belongs to the school when it is either home or away; a single game with
            // neither fails the whole check.
            if (game.getHomeTeam().getId() != school && game.getAwayTeam().getId() != school) {
                return false;
            }
        }
        return true;
    }
}
