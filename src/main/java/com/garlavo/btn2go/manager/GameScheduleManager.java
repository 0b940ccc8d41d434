/*
 * Keeps the games page's filter state and loads one day's schedule through DataLoader. The school
 * and sport lists are filled once in the constructor, each with an "all" entry at position 0, and
 * the selected positions index into them. Every load reads the selected school and sport, sends
 * their ids only when positive, and stores the reply's day, previous day and next day. Those
 * stored days feed loadGames, loadPreviousGames and loadNextGames. While a refresh callback is
 * set, a main-thread Handler reposts refresh every minute, and refresh silently reloads the stored
 * day.
 */
package com.garlavo.btn2go.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.application.nlservices.request.BTNGameScheduleRequest;
import com.garlavo.btn2go.application.nlservices.response.BTNGameScheduleResponse;
import com.garlavo.btn2go.bean.UIGame;
import com.garlavo.btn2go.bean.UISport;
import com.garlavo.btn2go.bean.UITeam;
import com.garlavo.btn2go.dao.converter.GameConverter;
import com.garlavo.btn2go.request.DataLoader;
import com.garlavo.btn2go.ui.fragment.GamesFragment;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.engine.ui.callback.RequestResult;
import com.garlavo.engine.ui.callback.ResultCallback;
import com.garlavo.toolkit.core.task.TaskHost;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * The games of one day (/schedule?date&tids&sids) for the games page: the school and sport
 * filters (positions in getSchools/getSports, 0 being all), the day shown and the days before and
 * after that have games; the shown day is refreshed every minute while a refresh callback is set.
 */
public class GameScheduleManager extends DataLoader {

    /**
     * Hears the filter dialog: both positions at once, or one filter.
     */
    public interface FilterListener {
        void setFilterIds(int schoolPosition, int sportPosition);

        void onFilterChanged(GamesFragment.FilterType type, int position);
    }

    /**
     * One minute in milliseconds.
     */
    private static final long REFRESH_MILLIS = 60 * 1000;

    /**
     * Position 0 is the "all" placeholder, whose id is left at UITeam's default. Positions from
     * the filter dialog index straight into this list.
     */
    private final ArrayList<UITeam> schools = new ArrayList<UITeam>();
    private final ArrayList<UISport> sports = new ArrayList<UISport>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int selectedSchool;
    private int selectedSport;
    /**
     * The three days are written inside the load's Callable and read by the other methods;
     * volatile makes each write visible to any thread that reads it.
     */
    private volatile String date;
    private volatile String previousDate;
    private volatile String nextDate;
    /**
     * Non-null means the minute refresh is running.
     */
    private ResultCallback<GamesFragment.GameSection> refreshCallback;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // Once the callback is cleared, the runnable stops reposting itself and the loop ends.
            if (refreshCallback != null) {
                // true is passed as silent, and the stored day is reloaded with the current
                // filters.
                load(refreshCallback, true, date);
                handler.postDelayed(this, REFRESH_MILLIS);
            }
        }
    };

    public GameScheduleManager(Context context, TaskHost taskHost) {
        super(context, taskHost);
        // The "all" school shows the same label as both name and city; its id is never set, so a
        // load sends no school filter for it.
        UITeam all = new UITeam();
        all.setName(context.getString(R.string.FILTER_SCHOOLS_ALL));
        all.setCity(context.getString(R.string.FILTER_SCHOOLS_ALL));
        schools.add(all);
        // The teams are read once here; later changes in TeamManager do not reach this list.
        schools.addAll(AppContainer.TeamManager.getInstance().getTeams());
        UISport allSports = new UISport();
        allSports.setName(context.getString(R.string.FILTER_SPORTS_ALL));
        sports.add(allSports);
        sports.addAll(AppContainer.HomeManager.getInstance().getSports());
    }

    /**
     * Pins the list to one school (by id).
     */
    public void setFilterIds(int teamId) {
        // There is no break, so the last matching position wins; an id with no match leaves the
        // selection as it was.
        for (int i = 0; i < schools.size(); i++) {
            if (schools.get(i).getId() == teamId) {
                selectedSchool = i;
            }
        }
    }

    public List<UITeam> getSchools() {
        return schools;
    }

    public List<UISport> getSports() {
        return sports;
    }

    public int getSelectedSchoolPosition() {
        return selectedSchool;
    }

    public int getSelectedSportPosition() {
        return selectedSport;
    }

    /**
     * The stored positions stay inside the lists, because selectSchool and selectSport reject
     * anything else, so get does not throw here.
     */
    public UITeam getSelectedTeam() {
        return schools.get(selectedSchool);
    }

    public UISport getSelectedSport() {
        return sports.get(selectedSport);
    }

    public void selectSchool(int position) {
        // Out-of-range positions are ignored and the earlier choice stays.
        if (position >= 0 && position < schools.size()) {
            selectedSchool = position;
        }
    }

    public void selectSport(int position) {
        if (position >= 0 && position < sports.size()) {
            selectedSport = position;
        }
    }

    /**
     * The day shown ("yyyy-MM-dd"), null before the first load.
     */
    public String getDate() {
        return date;
    }

    public void loadGames(ResultCallback<GamesFragment.GameSection> callback) {
        // Before the first load the stored day is null, which asks for today.
        load(callback, false, date);
    }

    /**
     * @param day "yyyy-MM-dd", or null for today
     */
    public void loadGamesByDate(ResultCallback<GamesFragment.GameSection> callback, String day) {
        load(callback, false, day);
    }

    /**
     * The nearest earlier day with games, if there is one.
     */
    public void loadPreviousGames(ResultCallback<GamesFragment.GameSection> callback) {
        // previousDate stays null before the first load and when a reply has no earlier day; then
        // nothing is loaded and the callback is not called.
        if (previousDate != null) {
            load(callback, false, previousDate);
        }
    }

    /**
     * The nearest later day with games, if there is one.
     */
    public void loadNextGames(ResultCallback<GamesFragment.GameSection> callback) {
        if (nextDate != null) {
            load(callback, false, nextDate);
        }
    }

    public void onFilterDismissed() {
    }

    public void setRefreshCallback(ResultCallback<GamesFragment.GameSection> callback) {
        // Pending runs are removed first, so repeated calls never stack two refresh loops; a null
        // callback just stops the loop.
        handler.removeCallbacks(refresh);
        refreshCallback = callback;
        if (callback != null) {
            handler.postDelayed(refresh, REFRESH_MILLIS);
        }
    }

    @Override
    public void destroy() {
        // The refresh loop is stopped before the base loader is torn down, so refresh posts
        // nothing after destroy.
        handler.removeCallbacks(refresh);
        refreshCallback = null;
        super.destroy();
    }

    private void load(ResultCallback<GamesFragment.GameSection> callback, boolean silent, final String day) {
        // The filters are captured when the load is asked for, so changing them during a request
        // does not change that request.
        final UITeam team = getSelectedTeam();
        final UISport sport = getSelectedSport();
        load(callback, silent, new Callable<GamesFragment.GameSection>() {
            @Override
            public GamesFragment.GameSection call() throws Exception {
                BTNGameScheduleRequest request = new BTNGameScheduleRequest(day);
                // The "all" entries have no positive id, so they add no tids or sids to the
                // request and every school or sport is returned.
                if (team.getId() > 0) {
                    request.setTids(String.valueOf(team.getId()));
                }
                if (sport.getId() > 0) {
                    request.setSids(String.valueOf(sport.getId()));
                }
                BTNGameScheduleResponse response = AppContainer.ApiManager.getInstance().execute(request);
                // The reply's start day replaces the stored day, so a load for null (today) leaves
                // the actual day stored for the refresh and the next loadGames.
                date = response.getStartDate();
                previousDate = response.getPreviousDate();
                nextDate = response.getNextDate();
                List<UIGame> games = GameConverter.convert(response.getGames());
                return new GamesFragment.GameSection(label(date), games);
            }
        });
    }

    /**
     * "Tuesday, December 16" of a "yyyy-MM-dd" day.
     */
    private static String label(String day) {
        if (TextUtils.isEmpty(day)) {
            return "";
        }
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String zone = AppConfig.ShareUrlBuilder.getSetting("timezone");
        // Parsing and formatting share the zone, so the day does not shift: a "yyyy-MM-dd" for the
        // first of January in a year where it falls on a Thursday becomes "Thursday, January 1".
        TimeZone timeZone = zone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(zone);
        in.setTimeZone(timeZone);
        SimpleDateFormat out = new SimpleDateFormat("EEEE, MMMM d", Locale.US);
        out.setTimeZone(timeZone);
        try {
            return out.format(in.parse(day));
        } catch (ParseException e) {
            // A day that does not parse is shown as it came.
            return day;
        }
    }
}
