/*
 * Shows a schedule of games in a list, filtered by school and sport, with previous and next
 * buttons, a calendar picker and a filter dialog. GameScheduleManager owns the filter and date
 * state and runs every load. The fragment passes it GamesLoadCallback for loads the user waits on
 * and GamesRefreshCallback for background refreshes, and both feed GameListAdapter and the date
 * label. The manager is created in onAttach and destroyed in onDetach. List wiring, the first load
 * and the local broadcast receivers start in onActivityCreated, and the receivers are unregistered
 * in onDestroyView. Tapping a game row opens the phone or tablet detail activity.
 */
package com.garlavo.btn2go.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.manager.GameScheduleManager;
import com.garlavo.btn2go.bean.UIGame;
import com.garlavo.btn2go.bean.UISport;
import com.garlavo.btn2go.bean.UITeam;
import com.garlavo.btn2go.event.EventBus;
import com.garlavo.btn2go.util.DeviceUtils;
import com.garlavo.btn2go.ui.adapter.GameItemHolder;
import com.garlavo.btn2go.ui.activity.GameDetailActivity;
import com.garlavo.btn2go.ui.activity.GameDetailActivityTablet;
import com.garlavo.btn2go.ui.widget.LoadingLayout;
import com.garlavo.engine.ui.callback.ResultCallback;
import com.garlavo.engine.ui.callback.RequestResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for clicks, row taps, filter results, dialog dismissal, calendar picks
 * and retry, so each dialog it opens calls back into this same instance.
 */
public class GamesFragment extends BTNBaseContentFragment<LoadingLayout> implements View.OnClickListener,
        AdapterView.OnItemClickListener, GameScheduleManager.FilterListener, BTNBaseDialogFragment.DismissListener,
        GameCalendarFragment.CalendarSelectionListener, LoadingLayout.RetryListener {

    /**
     * Created in onAttach and set to null in onDetach; callbacks that can arrive after detach
     * (onDismiss, onReset) check it for null first.
     */
    GameScheduleManager scheduleManager;

    /**
     * Built by the first successful load and kept as a field across view recreation, which is why
     * ensureViews reattaches it to the new ListView.
     */
    GameListAdapter adapter;

    /**
     * Shared callback for user-visible loads with the loading dialog enabled; the
     * broadcast-triggered reload builds its own instance with showLoading false instead.
     */
    GamesLoadCallback loadCallback = new GamesLoadCallback();

    private ImageView prevButton, nextButton;
    private TextView dateText;
    private View calendarPanel;
    private ListView gamesList;
    private TextView schoolsSpinner, sportsSpinner;
    /**
     * Copied from the arguments and forwarded unchanged to the filter dialog.
     */
    private boolean fromSchoolFilter;
    /**
     * Sent to the detail activity with each game that is opened.
     */
    private String schoolName;

    /**
     * Registered with the manager at the end of ensureViews; it only touches the list once an
     * adapter exists.
     */
    private GamesRefreshCallback refreshCallback = new GamesRefreshCallback();

    private BroadcastReceiver showScoresReceiver, checkGamesReceiver;

    /**
     * Team id as a string for the calendar dialog; it stays null until a positive id comes from
     * the arguments or from the school filter.
     */
    private String teamId;

    // By default no team has been selected.
    private boolean teamSelected = false;

    // By default not selected calendar date
    private SelectedDate selectedDate;

    /**
     * Packs the team id, both flags and the school name into arguments that onAttach reads back;
     * the tracing-page entry is always the school page value. A teamId of zero or below means no
     * team filter.
     */
    public static Fragment newInstance(int teamId, boolean fromSchoolFilter, String schoolName) {
        Fragment fragment = new GamesFragment();
        Bundle args = new Bundle();
        args.putInt("com.garlavo.btn.intent.extra.ARGUMENTS_GAMES_TEAM_ID", teamId);
        args.putString("com.garlavo.btn.intent.extra.ARGUMENTS_TRACING_PAGE_FROM", "school_page_view");
        args.putBoolean("com.garlavo.btn.intent.extra.ARGUMENTS_FROM_SCHOOL_GAME_FILTER", fromSchoolFilter);
        args.putString("com.garlavo.btn.intent.extra.ARGUMENTS_GAME_SCHOOL_NAME", schoolName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The manager must exist before the arguments are applied, because a team id is pushed
        // into it as a filter.
        scheduleManager = new GameScheduleManager(getActivity(), getExecutor());
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            // A missing id defaults to -1, which the check below treats as no team.
            int teamId = arguments.getInt("com.garlavo.btn.intent.extra.ARGUMENTS_GAMES_TEAM_ID", -1);
            fromSchoolFilter = arguments.getBoolean("com.garlavo.btn.intent.extra.ARGUMENTS_FROM_SCHOOL_GAME_FILTER", false);
            schoolName = arguments.getString("com.garlavo.btn.intent.extra.ARGUMENTS_GAME_SCHOOL_NAME");
            // Only a positive id counts as a team selection; the flag also hides the school
            // spinner in onViewCreated.
            if (teamId > 0) {
                this.teamId = String.valueOf(teamId);
                scheduleManager.setFilterIds(teamId);
                teamSelected = true;
            }
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // Reports this screen for tracking after the base class load.
        EventBus.trackGames(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (scheduleManager != null) {
            scheduleManager.destroy();
            scheduleManager = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called; the filter item itself is added only on
        // phones.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (DeviceUtils.isPhone(getActivity())) {
            inflater.inflate(R.menu.media_filter_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The filter item only exists on phones, so on other devices every item goes straight to
        // the base class.
        if (DeviceUtils.isPhone(getActivity())) {
            switch (item.getItemId()) {
                case R.id.menu_item_media_filter:
                    showFilterDialog(FilterType.ALL);
                    result = true;
                    break;
                default:
                    result = super.onOptionsItemSelected(item);
                    break;
            }
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Opens the filter dialog preloaded with the manager's current selections and option lists.
     * Choices come back through onFilterChanged or setFilterIds, and closing comes back through
     * onDismiss. The Serializable casts require the manager to return list types that implement
     * Serializable, or a ClassCastException is thrown.
     */
    void showFilterDialog(FilterType type) {
        GameFilterFragment fragment = new GameFilterFragment();
        fragment.setFilterListener(this);
        Bundle args = new Bundle();
        args.putString("com.garlavo.btn.intent.extra.ARGUMENTS_GAMES_FILTER_TYPE", type.getValue());
        args.putInt("com.garlavo.btn.intent.extra.ARGUMENTS_GAMES_FILTER_SCHOOL_SELECTED", scheduleManager.getSelectedSchoolPosition());
        args.putInt("com.garlavo.btn.intent.extra.ARGUMENTS_GAMES_FILTER_SPORT_SELECTED", scheduleManager.getSelectedSportPosition());
        args.putSerializable("com.garlavo.btn.intent.extra.ARGUMENTS_GAMES_FILTER_SCHOOL", (Serializable) scheduleManager.getSchools());
        args.putSerializable("com.garlavo.btn.intent.extra.ARGUMENTS_GAMES_FILTER_SPORT", (Serializable) scheduleManager.getSports());
        args.putBoolean("com.garlavo.btn.intent.extra.ARGUMENTS_FROM_SCHOOL_GAME_FILTER", fromSchoolFilter);
        fragment.setArguments(args);
        showDialogFragment(fragment, GameFilterFragment.class.getSimpleName());
    }

    /**
     * Uses the child fragment manager so the dialog belongs to this fragment; a null dialog is
     * ignored.
     */
    protected void showDialogFragment(BTNBaseDialogFragment dialog, String tag) {
        if (dialog != null) {
            dialog.show(getChildFragmentManager(), tag);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_games, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prevButton = (ImageView) view.findViewById(R.id.pre_button);
        nextButton = (ImageView) view.findViewById(R.id.next_button);
        dateText = (TextView) view.findViewById(R.id.schedule_date);
        calendarPanel = view.findViewById(R.id.calendar_pan);
        // The calendar panel may be missing from the layout, so it is guarded; onClick only
        // handles this id.
        if (calendarPanel != null) {
            calendarPanel.setOnClickListener(this);
        }
        gamesList = (ListView) view.findViewById(R.id.btn_base_content);
        schoolsSpinner = (TextView) view.findViewById(R.id.schools_spinner);
        sportsSpinner = (TextView) view.findViewById(R.id.sports_spinner);

        // When the arguments fix a team, the school choice is hidden; otherwise it is shown.
        if (schoolsSpinner != null) {
            if (teamSelected) {
                schoolsSpinner.setVisibility(View.GONE);
            } else {
                schoolsSpinner.setVisibility(View.VISIBLE);
            }
        }

        // The empty view must be present in the layout; its retry action calls onRetry.
        LoadingLayout loadingLayout = (LoadingLayout) view.findViewById(android.R.id.empty);
        loadingLayout.setOnRetryListener(this);
        // The list area starts visible; the load callbacks switch to the empty view when there is
        // nothing to show.
        setContentShown(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Wiring waits until the activity exists, because it registers broadcasts through
        // getActivity and starts the first load.
        ensureViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Receivers are registered again on each view creation in ensureViews, so they are
        // released here to keep the pairs matched.
        if (showScoresReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(showScoresReceiver);
        }
        if (checkGamesReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(checkGamesReceiver);
        }
    }

    /**
     * Reattaches an adapter that survived view recreation, then sets the listeners and labels
     * before loadGames so that results land in a ready list. The refresh callback is attached
     * last.
     */
    private void ensureViews() {
        gamesList.setOnItemClickListener(this);
        if (adapter != null) {
            gamesList.setAdapter(adapter);
        }
        prevButton.setOnClickListener(new PreviousDateClickListener(this));
        nextButton.setOnClickListener(new NextDateClickListener(this));
        updateFilterLabels();
        scheduleManager.loadGames(loadCallback);
        registerGameReceivers();
        scheduleManager.setRefreshCallback(refreshCallback);
    }

    private void registerGameReceivers() {
        showScoresReceiver = new ShowScoresChangedReceiver(this);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(showScoresReceiver, new IntentFilter("com.garlavo.btn.intentfilter.FILTER_SHOW_SCORES_CHANGED"));

        checkGamesReceiver = new CheckGamesRefreshReceiver(this);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(checkGamesReceiver, new IntentFilter("com.garlavo.btn.intentfilter.FILTER_CHECKGAMES_REFRESH"));
        // Also registers the receivers handled by the base class; their broadcasts arrive in
        // onBroadcastReceived.
        registerReceivers();
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        // A login status change only redraws the existing rows and sends no new request.
        if (intent.getAction().equalsIgnoreCase("com.garlavo.android.adobepass.BaseThinAdobePassAccount.K.S_ADOBEPASS_BROADCAST_CATION_LOGIN_STATUS_CHANGED")) {
            refreshList();
        } else if (intent.getAction().equalsIgnoreCase("com.garlavo.btn.intentfilter.FILTER_BTN_PLUS_CHANGED")) {
            // Reload the games without showing the loading dialog
            scheduleManager.loadGames(new GamesLoadCallback(false));
        }
    }

    /**
     * Redraws rows from the current data; it does nothing before the first successful load.
     */
    private void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Attaches the filter click listeners and shows the selected team's city and the selected
     * sport's name. The manager must already return a non-null team and sport here.
     */
    private void updateFilterLabels() {
        if (schoolsSpinner != null) {
            schoolsSpinner.setOnClickListener(new SchoolsFilterClickListener(this));
            UITeam team = scheduleManager.getSelectedTeam();
            schoolsSpinner.setText(team.getCity());
        }

        if (sportsSpinner != null) {
            sportsSpinner.setOnClickListener(new SportsFilterClickListener(this));
            UISport sport = scheduleManager.getSelectedSport();
            sportsSpinner.setText(sport.getName());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (scheduleManager != null) {
            scheduleManager.onFilterDismissed();
        }
    }

    @Override
    public void onRetry(LoadingLayout layout) {
        // Retries with the shared callback, so the loading dialog appears again.
        scheduleManager.loadGames(loadCallback);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter disables separator rows, so position here points to a game or event row.
        // Only items whose canOpenDetail is true open a detail screen.
        final UIGame game = adapter.getGame(position);
        if (game.canOpenDetail()) {
            Intent intent = new Intent(getActivity(), (DeviceUtils.isPhone(getActivity()) ? GameDetailActivity.class : GameDetailActivityTablet.class));
            intent.putExtra("com.garlavo.btn.intent.extra.GAME_ITEM", game);
            intent.putExtra("com.garlavo.btn.intent.extra.ARGUMENTS_GAME_SCHOOL_NAME", schoolName);
            startActivity(intent);
        }
    }

    @Override
    public void setFilterIds(int schoolId, int sportId) {
        scheduleManager.selectSchool(schoolId);
        scheduleManager.selectSport(sportId);
        scheduleManager.loadGames(loadCallback);
    }

    @Override
    public void onFilterChanged(FilterType type, int itemId) {
        switch (type) {
            case SCHOOLS:
                scheduleManager.selectSchool(itemId);
                final UITeam team = scheduleManager.getSelectedTeam();
                schoolsSpinner.setText(team.getCity());
                if (team.getId() > 0) {
                    teamId = String.valueOf(team.getId());
                }
                break;
            case SPORTS:
                scheduleManager.selectSport(itemId);
                final UISport sport = scheduleManager.getSelectedSport();
                sportsSpinner.setText(sport.getName());
                break;
        }
        scheduleManager.loadGames(loadCallback);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.calendar_pan:
                // Rebuilds the calendar preselection from the manager's year-month-day string. An
                // empty date clears it, and a string with fewer than three parts leaves the
                // previous selectedDate in place. For example, month "05" becomes 5 and then index
                // 4, and day "07" becomes 7.
                String date = scheduleManager.getDate();
                if (TextUtils.isEmpty(date)) {
                    selectedDate = null;
                } else {
                    String dates[] = date.split("-");
                    if (dates.length > 2) {
                        selectedDate = new SelectedDate();
                        selectedDate.year = Integer.valueOf(dates[0]);
                        String month = dates[1];
                        // The replace only runs on strings that start with 0, so "10" and "12" are
                        // parsed as they stand.
                        if (month.startsWith("0")) {
                            month = month.replace("0", "");
                        }
                        // Stored zero-based, which matches the increment in onDateSelected.
                        selectedDate.month = Integer.valueOf(month) - 1;
                        String day = dates[2];
                        if (day.startsWith("0")) {
                            day = day.replace("0", "");
                        }
                        selectedDate.day = Integer.valueOf(day);
                    }
                }

                // Passes the preselected date, or null for none, together with the current team
                // id.
                final GameCalendarFragment dialog = GameCalendarFragment.newInstance(selectedDate, teamId);
                dialog.setSelectionListener(this);
                if (dialog != null) {
                    dialog.show(getChildFragmentManager(), GameCalendarFragment.class.getSimpleName());
                }
                break;
        }
    }

    @Override
    public void onDateSelected(int year, int month, int day, boolean selection) {
        if (selection) {
            final String y, m, d;
            y = String.valueOf(year);
            m = (++month) < 10 ? "0" + month : String.valueOf(month);
            d = day < 10 ? "0" + day : String.valueOf(day);
            StringBuffer date = new StringBuffer();
            date.append(y).append("-").append(m).append("-").append(d);
            scheduleManager.loadGamesByDate(loadCallback, date.toString());
        }
    }

    @Override
    public void onReset() {
        if (scheduleManager != null) {
            scheduleManager.loadGamesByDate(loadCallback, null);
        }
    }

    /**
     * Each value carries the string sent to the filter dialog as its filter type.
     */
    public enum FilterType {
        ALL("all"), SCHOOLS("school"), SPORTS("sport");
        private String value;

        FilterType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Holds a flat list of rows: separator rows carry header text, and the other rows are games or
     * events. updateGames keeps the given list object rather than copying it, and a null list
     * clears the one currently held.
     */
    class GameListAdapter extends BaseAdapter {
        private List<UIGame> games = new ArrayList<UIGame>();

        public GameListAdapter(List<UIGame> games) {
            if (games != null) {
                this.games = games;
            }
        }

        public void updateGames(List<UIGame> games) {
            if (games != null) {
                this.games = games;
            } else {
                // Clears the list object currently held, which is the one most recently passed in,
                // not a copy.
                this.games.clear();
            }

            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return getGame(position);
        }

        @Override
        public boolean isEmpty() {
            return games.isEmpty();
        }

        @Override
        public int getCount() {
            return games.size();
        }

        public UIGame getGame(int position) {
            // Returns null only when the list is empty; an out-of-range position on a non-empty
            // list throws.
            return !games.isEmpty() ? games.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id does not stay with its game across updates.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must cover every value getItemViewType returns: 0 for a game, 1 for any other row, 2
            // for a separator.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            UIGame game = getGame(position);
            // Separator is checked first, so a row flagged as both separator and game is drawn as
            // a separator.
            if (game.isSeparator()) {
                return 2;
            } else if (game.isGame()) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public boolean isEnabled(int position) {
            UIGame game = getGame(position);
            if (game != null && !game.isSeparator()) {
                return true;
            } else {
                return false;
            }

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UIGame game = getGame(position);
            View view;
            GameItemHolder holder;
            switch (getItemViewType(position)) {
                case 0:
                    if (convertView == null) {
                        view = getActivity().getLayoutInflater().inflate(R.layout.item_game, parent, false);
                        holder = new GameItemHolder(view, getActivity(), false);
                        view.setTag(holder);
                    } else {
                        view = convertView;
                        holder = (GameItemHolder) view.getTag();
                    }
                    holder.bind(game);
                    break;
                case 1:
                    if (convertView == null) {
                        view = getActivity().getLayoutInflater().inflate(R.layout.item_game_event, parent, false);
                        holder = new GameItemHolder(view, getActivity(), false);
                        view.setTag(holder);
                    } else {
                        view = convertView;
                        holder = (GameItemHolder) view.getTag();
                    }
                    holder.bind(game);
                    break;
                case 2:
                    if (convertView == null) {
                        view = getActivity().getLayoutInflater().inflate(R.layout.item_games_date, parent, false);
                    } else {
                        view = convertView;
                    }
                    ((TextView) view).setText(game.getSeparator());
                    break;
                default:
                    view = convertView;
            }

            return view;
        }
    }

    /**
     * Handles loads started through the manager. Silent requests skip the loading dialog and all
     * failure handling. The dialog is looked up by tag first, so repeated loads reuse one dialog
     * instead of stacking copies.
     */
    class GamesLoadCallback implements ResultCallback<GameSection> {

        private DialogFragment loadingDialog;

        private boolean showLoading;

        public GamesLoadCallback() {
            this(true);
        }

        public GamesLoadCallback(boolean showLoading) {
            this.showLoading = showLoading;
        }

        @Override
        public void onStart(RequestResult params) {
            if (!params.isSilent()) {
                if (showLoading) {
                    loadingDialog = (DialogFragment) getChildFragmentManager().findFragmentByTag("loading_dialog");
                    if (loadingDialog == null) {
                        loadingDialog = LogoLoadingFragment.newInstance();
                        loadingDialog.show(getChildFragmentManager(), "loading_dialog");
                    }
                }
            }
        }

        @Override
        public void onSuccess(GameSection section, RequestResult params) {
            // dismissAllowingStateLoss lets a late result close the dialog even after the fragment
            // state has been saved.
            if (showLoading) {
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }
            }
            // A null or empty game list shows the no-schedule message, but the adapter below is
            // still updated, so stale rows are cleared.
            if (section.games == null || section.games.isEmpty()) {
                setContentShown(false);
                LoadingLayout layout = getEmptyView();
                if (layout != null) {
                    layout.setMessageShown(true);
                    layout.setPrimaryMessage(R.string.NO_AVAILABLE_SCHEDULE);
                    layout.setSecondaryMessage(R.string.NO_AVAILABLE_SCHEDULE_SECONDARY);
                }
            } else {
                setContentShown(true);
            }
            // The first result creates and attaches the adapter; later results replace its data.
            if (adapter == null) {
                adapter = new GameListAdapter(section.games);
                gamesList.setAdapter(adapter);
            } else {
                adapter.updateGames(section.games);
            }
            // dateLabel must not be null, because it is uppercased without a check.
            dateText.setText(section.dateLabel.toUpperCase());
        }

        @Override
        public void onFailure(RequestResult params) {
            if (!params.isSilent()) {
                if (showLoading) {
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                }
                if (adapter == null) {
                    setContentShown(false);
                    LoadingLayout layout = getEmptyView();
                    if (layout != null) {
                        layout.setMessageShown(true);
                        layout.setPrimaryMessage(R.string.NO_AVAILABLE_SCHEDULE);
                        layout.setSecondaryMessage(R.string.NO_AVAILABLE_SCHEDULE_SECONDARY);
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.NO_AVAILABLE_SCHEDULE, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Result of one load. The callbacks here read only the date label and the rows; the title,
     * subtitle and footer strings are carried along but not displayed by this fragment.
     */
    public static class GameSection {
        String subtitle;
        String title;
        String dateLabel;
        List<UIGame> games;
        String footer;

        public GameSection(String dateLabel, List<UIGame> games1) {
            this.dateLabel = dateLabel;
            games = games1;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setFooter(String footer) {
            this.footer = footer;
        }

        public String getFooter() {
            return this.footer;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle() {
            return title;
        }

        public List<UIGame> getGames() {
            return games;
        }
    }

    /**
     * Calendar preselection passed to GameCalendarFragment; month is zero-based, as built in
     * onClick.
     */
    public static class SelectedDate implements Serializable {
        public int year, month, day;
    }

    /**
     * Receives background refreshes registered through setRefreshCallback. It shows no dialog and
     * no errors, and it updates only after the list has loaded once.
     */
    private class GamesRefreshCallback implements ResultCallback<GameSection> {
        @Override
        public void onStart(RequestResult params) {
        }

        @Override
        public void onSuccess(GameSection s, RequestResult params) {
            if (adapter != null) {
                adapter.updateGames(s.games);
                dateText.setText(s.dateLabel.toUpperCase());
            }
        }

        @Override
        public void onFailure(RequestResult params) {
        }
    }
}
