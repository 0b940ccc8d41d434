/*
 * Shows a tablet screen with a pull-to-refresh grid of videos, four filter selectors (show,
 * category, school and sport) and a player panel that takes the grid's place. onActivityCreated
 * binds the views, reads the selected filters from FilterManager to label the selectors and build
 * filterQuery, can preselect a school passed in the arguments, and then loads page 1. Each grid
 * request gets a SearchVideosCallback, which replaces or appends pages in the inherited programs
 * list, sets the pull modes from the paging data and switches between the grid, the empty layout
 * and the tips view. Tapping a grid item moves that same program list onto the inherited list view
 * in the player panel, and returnToGrid moves it back. The playerShown flag and filterTab decide
 * how filter results and back presses are handled.
 */
package com.garlavo.btn2go.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.access.AccessibleContent.AccessType;
import com.garlavo.btn2go.application.AppContainer.FilterManager;
import com.garlavo.btn2go.application.nlservices.bean.BTNPaging;
import com.garlavo.btn2go.application.nlservices.bean.BTNProgram;
import com.garlavo.btn2go.application.nlservices.response.BTNSearchVideosResponse;
import com.garlavo.btn2go.bean.UIFilterCategory;
import com.garlavo.btn2go.bean.UIFilterSchool;
import com.garlavo.btn2go.bean.UIFilterShow;
import com.garlavo.btn2go.bean.UIFilterSport;
import com.garlavo.btn2go.bean.UIProgram;
import com.garlavo.btn2go.bean.UIProgramDetail;
import com.garlavo.btn2go.dao.converter.ProgramConverter;
import com.garlavo.btn2go.freewheel.ShowsFW;
import com.garlavo.btn2go.freewheel.SsidResolver;
import com.garlavo.btn2go.ui.widget.LoadingLayout;
import com.garlavo.engine.application.manager.DateModule;
import com.garlavo.engine.ui.callback.RequestResult;
import com.garlavo.engine.ui.callback.ResultCallback;
import com.garlavo.engine.ui.util.ViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows Videos (Tablet)
 */

public class ShowVideosFragmentTablet extends ShowVideosFragmentBase implements View.OnClickListener,
        ShowFilterFragment.OnFilterSelectedListener, LoadingLayout.RetryListener {

    /**
     * Takes the grid container's place when a reset load fails or is cancelled, and its retry
     * listener reloads page 1.
     */
    private LoadingLayout gridEmptyLayout;

    private View gridContainer;
    /**
     * Made visible when page 1 comes back with no programs, and hidden on any other successful
     * result.
     */
    View tipsView;

    /**
     * Each selector opens ShowFilterFragment on its own tab. The schools selector is hidden when a
     * school id arrives in the arguments.
     */
    private View allVideosSelector;
    private View allCategoriesSelector;
    private View allSchoolsSelector;
    private View allSportsSelector;

    /**
     * Titles show the first chosen filter's name or the matching "all" string.
     */
    private TextView allVideosTitle;
    private TextView allCategoriesTitle;
    private TextView allSchoolsTitle;
    private TextView allSportsTitle;

    /**
     * Subtitles read " (+ n more) " when more than one id is chosen, and are empty otherwise.
     */
    private TextView allVideosSubtitle;
    private TextView allCategoriesSubtitle;
    private TextView allSchoolsSubtitle;
    private TextView allSportsSubtitle;

    /**
     * Its mode is set here and again after each successful page, depending on keyword search and
     * whether more pages remain.
     */
    private PullToRefreshGridView gridView;
    /**
     * gridPanel and playerPanel are shown one at a time by showGridPanel and showPlayerPanel.
     */
    private View gridPanel;
    private View playerPanel;

    private TextView mediaTitle;
    private TextView mediaDescription;
    private TextView mediaTime;

    /**
     * True from showPlayerPanel until showGridPanel. It decides whether closePlayerPanel returns
     * to the grid and which loader onFilterSelected calls.
     */
    private boolean playerShown;

    /**
     * Tab of the last selector clicked. While it is null, applyFilters refreshes all four labels
     * instead of one.
     */
    private ShowFilterFragment.FilterTab filterTab;

    /**
     * Stays null unless the hosting activity implements VideosPanelListener.
     */
    VideosPanelListener listener;

    /**
     * Replaced on every loadGridVideos call, so it always holds the callback for the most recent
     * grid request.
     */
    private SearchVideosCallback gridSearchCallback;

    /**
     * Set only by applyArgumentSchoolFilter and passed to SsidResolver. It stays null when no
     * school id is given or none matches.
     */
    private String selectedSchoolSeoName;

    /**
     * Ad view found in bindSelectorViews and handed to the video player when one exists.
     */
    private ShowsFW freewheelAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the fragment take part in the options menu, where shareMenuItem is later shown in
        // player mode and hidden in grid mode.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. The views are looked up afterwards in
        // onViewCreated and onActivityCreated.
        View view = inflater.inflate(R.layout.fragment_show_videos_tablet, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Find views
        findGridViews();
    }


    /**
     * Must run before bindSelectorViews, which sets messages on gridEmptyLayout. Registering this
     * fragment as retry listener routes the empty layout's retry to onRetry.
     */
    private void findGridViews(){
        View view = getView();
        gridEmptyLayout = (LoadingLayout) view.findViewById(R.id.comp_show_videos_grid_view_empty);
        gridEmptyLayout.setOnRetryListener(this);
        gridContainer = view.findViewById(R.id.comp_show_videos_grid_view);
        tipsView = view.findViewById(R.id.comp_show_videos_grid_view_tips);
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tips view reuses the same switch call that showGridEmptyLayout makes.
                ViewUtils.switchViews(gridEmptyLayout, gridContainer, true);
            }
        });
    }

    /**
     * Does nothing if either view was not found.
     */
    private void showGridContainer(){
        if(gridEmptyLayout != null && gridContainer != null){
            gridEmptyLayout.setVisibility(View.GONE);
            gridContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets both visibilities directly and then also calls ViewUtils.switchViews with the same pair
     * of views.
     */
    private void showGridEmptyLayout(){
        if(gridEmptyLayout != null && gridContainer != null){
            gridEmptyLayout.setVisibility(View.VISIBLE);
            gridContainer.setVisibility(View.GONE);
            ViewUtils.switchViews(gridEmptyLayout, gridContainer, true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any other host leaves listener null, so closePlayerPanel skips the notification.
        if (getActivity() instanceof VideosPanelListener) {
            listener = (VideosPanelListener) getActivity();
        }
        bindSelectorViews();
        loadFilters();
        // Order matters here. Selector views must be bound before loadFilters writes their labels,
        // the argument school filter must run after loadFilters so its query replaces the one
        // built there, and setAdSiteSection needs both the ad view from bindSelectorViews and the
        // school name chosen here. The first load then uses the final filterQuery.
        applyArgumentSchoolFilter();
        setAdSiteSection();
        loadGridVideos(filterQuery, 1, true);
    }

    /**
     * Resolves the ad site section from the ad view, the activity and the preselected school name,
     * which may be null.
     */
    private void setAdSiteSection(){
        SsidResolver.resolve(freewheelAd, getActivity(), selectedSchoolSeoName);
    }

    /**
     * A school id of -1, the default, means no school was passed. Otherwise every school in the
     * shared list is deselected, the first school with a matching id is selected, filterQuery is
     * rebuilt and the schools selector is hidden. If no id matches, all schools stay deselected.
     */
    private void applyArgumentSchoolFilter() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The school id is read under this categories-named key, so callers must store it
            // under the same key.
            int schoolId = bundle.getInt("com.garlavo.btn.intent.extra.ARGUMENTS_FILTER_CATEGORIES", -1);
            if (schoolId != -1) {
                List<UIFilterSchool> list = FilterManager.getInstance().getSchools();
                clearSchoolSelection(list);
                for (UIFilterSchool school : list) {
                    if (school != null && school.getId() == schoolId) {
                        selectedSchoolSeoName = school.getSeoName();
                        school.setSelected(true);
                        break;
                    }
                }
                filterQuery = buildFilterQuery();
                allSchoolsSelector.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs gridEmptyLayout from findGridViews. It finds the remaining views, picks the
     * empty-state text, wires the selector clicks and the grid's pull and item listeners, and
     * attaches the ad view to the player.
     */
    private void bindSelectorViews() {
        View view = getView();

        //Find views
        TextView mNoVideoTextView = (TextView) view.findViewById(R.id.no_video_text);

        // The same message goes to the empty layout and the no-video text view, depending on
        // isVideoSearch.
        if(isVideoSearch){
            gridEmptyLayout.setPrimaryMessage(getString(R.string.NO_AVAILABLE_VIDEOS_FOR_SEARCH_MESSAGE));
            mNoVideoTextView.setText(getString(R.string.NO_AVAILABLE_VIDEOS_FOR_SEARCH_MESSAGE));
        }else{
            gridEmptyLayout.setPrimaryMessage(getString(R.string.NO_AVAILABLE_VIDEOS_PRIMARY_MESSAGE));
            mNoVideoTextView.setText(getString(R.string.NO_AVAILABLE_VIDEOS_PRIMARY_MESSAGE));
        }
        gridPanel = view.findViewById(R.id.fragment_show_videos_grid_view_pan);
        playerPanel = view.findViewById(R.id.fragment_show_videos_player_pan);

        allVideosSelector = view.findViewById(R.id.fragment_show_videos_sellector_all_videos);
        // A selector that is missing from the layout is skipped, so onClick never sees its id.
        if (allVideosSelector != null) {
            allVideosSelector.setOnClickListener(this);
        }

        allCategoriesSelector = view.findViewById(R.id.fragment_show_videos_sellector_all_categories);
        if (allCategoriesSelector != null) {
            allCategoriesSelector.setOnClickListener(this);
        }

        allSchoolsSelector = view.findViewById(R.id.fragment_show_videos_sellector_all_schools);
        if (allSchoolsSelector != null) {
            allSchoolsSelector.setOnClickListener(this);
        }

        allSportsSelector = view.findViewById(R.id.fragment_show_videos_sellector_all_sports);
        if (allSportsSelector != null) {
            allSportsSelector.setOnClickListener(this);
        }

        allVideosTitle = (TextView) view.findViewById(R.id.fragment_show_videos_sellector_all_videos_title);
        allCategoriesTitle = (TextView) view.findViewById(R.id.fragment_show_videos_sellector_all_categories_title);
        allSchoolsTitle = (TextView) view.findViewById(R.id.fragment_show_videos_sellector_all_schools_title);
        allSportsTitle = (TextView) view.findViewById(R.id.fragment_show_videos_sellector_all_sports_title);

        allVideosSubtitle = (TextView) view.findViewById(R.id.fragment_show_videos_sellector_all_videos_title_sub);
        allCategoriesSubtitle = (TextView) view.findViewById(R.id.fragment_show_videos_sellector_all_categories_title_sub);
        allSchoolsSubtitle = (TextView) view.findViewById(R.id.fragment_show_videos_sellector_all_schools_title_sub);
        allSportsSubtitle = (TextView) view.findViewById(R.id.fragment_show_videos_sellector_all_sports_title_sub);

        gridView = (PullToRefreshGridView) view.findViewById(R.id.comp_show_videos_grid_view);

        mediaTitle = (TextView) view.findViewById(R.id.comp_media_title);
        mediaDescription = (TextView) view.findViewById(R.id.comp_media_des);
        mediaTime = (TextView) view.findViewById(R.id.comp_media_time);

        // Initial mode before any paging is known. Keyword searches can only pull up to load more,
        // while others can also pull down to reload page 1.
        if (isKeywordSearch()) {
            gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            gridView.setMode(PullToRefreshBase.Mode.BOTH);
        }

        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Passes reset as false, so if this reload fails the grid stays visible instead of
                // the empty layout.
                loadGridVideos(filterQuery, 1, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Works on a local copy of adapter so the count and page checks below read the
                // same object.
                final ProgramAdapter programAdapter = adapter;
                boolean goNext = false;
                // A non-keyword search loads the next page only when the adapter already has
                // items. A keyword search always tries.
                if (!isKeywordSearch()) {
                    if (programAdapter != null && programAdapter.getCount() > 0) {
                        goNext = true;
                    }
                } else {
                    goNext = true;
                }

                if (goNext) {
                    // The next page is the adapter's stored page plus one. For example, after page
                    // 2 it asks for page 3. With no adapter yet it asks for page 1.
                    int pageIndex = 1;
                    if (programAdapter != null) {
                        pageIndex = programAdapter.getPageNumber() + 1;
                    }
                    loadGridVideos(filterQuery, pageIndex, false);
                } else {
                    // Ends the pull indicator when there is nothing to load, which would otherwise
                    // keep spinning.
                    gridView.onRefreshComplete();
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectAndClickItem(view, position, id);
            }
        });

        // videoPlayer comes from the base class and may still be null here, in which case the ad
        // is not attached.
        freewheelAd = (ShowsFW) view.findViewById(R.id.tc_video_player_ad);
        if (videoPlayer != null) {
            videoPlayer.setAdvertisement(freewheelAd);
        }
    }

    /**
     * Does nothing when programs is null. It rebinds the shared adapter to the program list with
     * the flag true, where populateGrid uses false, shows the player panel and hands the adapter
     * to the inherited list view.
     */
    private void selectAndClickItem(View view, int position, long id) {
        final List<UIProgram> p = programs;
        if (p != null) {
            if (adapter == null) {
                adapter = new ProgramAdapter(p, true);
            } else {
                adapter.setPrograms(p, true);
                adapter.notifyDataSetChanged();
            }

            showPlayerPanel();
            if (listView != null) {
                listView.setAdapter(adapter);
                ListView flv = listView.getRefreshableView();
                // The list position is one more than the grid position, for example grid position
                // 0 becomes list position 1. performItemClick then runs the list's own click
                // handling for that row.
                int selected = position + 1;
                flv.setSelection(selected);
                flv.performItemClick(view, selected, id);
            }

            // Shown while the player panel is up; populateGrid hides it again.
            if (shareMenuItem != null) {
                shareMenuItem.setVisible(true);
            }
        }
    }


    /**
     * Fills the player panel's text for the program, records its access type on mainActivity and
     * asks purchaseHelper to check access. A null program changes nothing.
     */
    @Override
    protected void onProgramSelected(final UIProgram program) {
        if (program != null) {
            mediaTitle.setText(program.getTitle());
            mediaDescription.setText(program.getDescription());

            // The time line reads "itemTime  |  runtime", or just itemTime when the runtime is
            // empty.
            CharSequence timeLeft = program.getItemTime();
            CharSequence timeRight = program.getRuntime();
            if (TextUtils.isEmpty(timeRight)) {
                mediaTime.setText(timeLeft);
            } else {
                // The buffer grows past its initial capacity of 12 as needed.
                StringBuffer buffer = new StringBuffer(12);
                buffer.append(timeLeft);
                buffer.append("  |  ");
                buffer.append(timeRight);
                mediaTime.setText(buffer.toString());
            }

            if (mainActivity != null) {
                mainActivity.setAccessType(program.getAccessType());
            }
            // the page's player plays it once its access is checked (onResultReceived)
            purchaseHelper.checkAccess(this, videoPlayer, program.getId(), program.getAccessType());
        }
    }


    /**
     * Stops playback before swapping panels. showGridPanel clears playerShown, and populateGrid
     * puts the shared list back on the grid.
     */
    public void returnToGrid() {
        stopPlayback();
        showGridPanel();
        populateGrid();
    }

    /**
     * Rebinds with the flag false, the grid form, and sets the adapter back on gridView. Does
     * nothing when programs is null.
     */
    private void populateGrid() {
        List<UIProgram> p = programs;
        if (p != null) {
            if (adapter == null) {
                adapter = new ProgramAdapter(p, false);
            } else {
                adapter.setPrograms(p, false);
                adapter.notifyDataSetChanged();
            }

            if (gridView != null) {
                gridView.setAdapter(adapter);
            }

            if (shareMenuItem != null) {
                shareMenuItem.setVisible(false);
            }
        }
    }

    /**
     * Each request gets a fresh callback that carries reset as emptyOnFailure and remembers its
     * page. Reset is true for the first load, retry and filter changes, and false for pulls.
     */
    final void loadGridVideos(String path, int pageIndex, boolean reset) {
        gridSearchCallback = new SearchVideosCallback(reset, pageIndex);
        requestVideos(path, pageIndex, gridSearchCallback);
    }

    /**
     * Handles one grid request. page decides whether results replace or extend programs, and
     * emptyOnFailure decides what a failure shows.
     */
    private class SearchVideosCallback implements ResultCallback<BTNSearchVideosResponse> {

        private int page;
        private boolean emptyOnFailure;

        public SearchVideosCallback(boolean emptyOnFailure, int page) {
            this.page = page;
            this.emptyOnFailure = emptyOnFailure;
        }

        /**
         * Always ends the pull. Only a non-silent cancel switches to the empty layout, but its
         * message is marked shown in both cases.
         */
        @Override
        public void onCancelled(RequestResult cancelResult) {
            gridView.onRefreshComplete();
            if(!cancelResult.isSilent()){
                showGridEmptyLayout();
            }

            if(gridEmptyLayout!= null) {
                gridEmptyLayout.setMessageShown(true);
            }
        }

        /**
         * A non-silent failure of a reset load shows the empty layout with its message hidden. A
         * failed pull keeps the grid visible.
         */
        @Override
        public  void onError(RequestResult errorResult) {
            gridView.onRefreshComplete();
            // Silent errors only end the pull and leave the other views untouched.
            if(!errorResult.isSilent()){
                if(emptyOnFailure){
                    ShowVideosFragmentTablet.this.showGridEmptyLayout();
                    if(gridEmptyLayout!= null) {
                        gridEmptyLayout.setMessageShown(false);
                    }
                }else{
                    ShowVideosFragmentTablet.this.showGridContainer();
                }
            }
        }

        @Override
        public void onSuccess(BTNSearchVideosResponse data, RequestResult originalResult) {
             // The grid container is shown first on every success, including an empty first page.
             ShowVideosFragmentTablet.this.showGridContainer();
            List<BTNProgram> plist = data.getPrograms();

             // An empty page 1 shows the tips view and leaves programs, the adapter and the pull
             // mode as they were. An empty later page falls through to the paging branch below.
             if(page == 1 && (plist == null || plist.size() == 0)){
                 tipsView.setVisibility(View.VISIBLE);
                 gridView.onRefreshComplete();
             }else{
                 tipsView.setVisibility(View.GONE);
                 // Without paging data both values stay 1, so the result is treated as the last
                 // page.
                 int pageNumber = 1;
                 int totalPages = 1;
                 BTNPaging paging = data.getPaging();
                 if (paging != null) {
                     totalPages = paging.getTotalPages();
                     pageNumber = paging.getPageNumber();
                 }

                 // While pages remain, for example page 2 of 5, pulling up stays enabled. On the
                 // last page, for example 5 of 5, keyword searches disable pulling and others keep
                 // only pull-to-reload.
                 if (pageNumber < totalPages) {
                     if (isKeywordSearch()) {
                         gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                     } else {
                         gridView.setMode(PullToRefreshBase.Mode.BOTH);
                     }
                 } else {
                     if (isKeywordSearch()) {
                         gridView.setMode(PullToRefreshBase.Mode.DISABLED);
                     } else {
                         gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                     }
                 }

                 ProgramConverter converter = new ProgramConverter();
                 List<UIProgram> list = converter.convert(plist);
                 // Page 1 replaces the list and later pages append to it. A null converted list
                 // leaves programs unchanged when the page is after page 1.
                 if (page == 1) {
                     programs = list;
                 } else if (list != null) {
                     programs.addAll(list);
                 }

                 // Also ends the pull and stamps the refresh time.
                 if (gridView != null) {
                     updateGridLastUpdated();
                 }

                 // The adapter is attached to the grid only when it is first created. After that
                 // the same adapter is refilled in place.
                 if (adapter == null) {
                     adapter = new ProgramAdapter(programs, false);
                     gridView.setAdapter(adapter);
                 } else {
                     adapter.setPrograms(programs, false);
                     adapter.notifyDataSetChanged();
                 }
                 // Stores the server's page number, which onPullUpToRefresh adds one to for the
                 // next request.
                 adapter.setPageNumber(pageNumber);
             }
        }
    }

    /**
     * Ends any pull and sets the pull header's label to the current time as month/day, 24-hour
     * time and time zone.
     */
    public void updateGridLastUpdated() {
        gridView.onRefreshComplete();
        String dateformat = "MM/dd HH:mm z";
        String lastUpdateTime = DateModule.DateFormatter.format(new Date(), dateformat);
        gridView.getLoadingLayoutProxy().setLastUpdatedLabel("Last Updated: " + lastUpdateTime);
    }

    /**
     * Ready when the player handles the back press itself. Otherwise it is ready only if
     * closePlayerPanel actually left the player panel.
     */
    @Override
    public boolean isReady() {
        boolean ready = videoPlayer.onBackPressed();
        return ready ? true : closePlayerPanel();
    }

    /**
     * Always notifies the listener with true and clears mainActivity's access type, even when the
     * grid is already showing. It returns true only when it switched from the player back to the
     * grid.
     */
    public boolean closePlayerPanel() {
        boolean result = false;
        if (listener != null) {
            listener.onPanelToggled(true);
        }
        if (mainActivity != null) {
            mainActivity.setAccessType((AccessType) null);
        }
        if (playerShown) {
            result = true;
            returnToGrid();
        }
        return result;
    }

    /**
     * Opens the filter dialog on the clicked tab and remembers the tab. applyFilters later reads
     * it when the dialog reports back through onFilterSelected.
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.fragment_show_videos_sellector_all_videos:
                showFilter(ShowFilterFragment.FilterTab.SHOWVIDEOS);
                filterTab = ShowFilterFragment.FilterTab.SHOWVIDEOS;
                break;
            case R.id.fragment_show_videos_sellector_all_categories:
                showFilter(ShowFilterFragment.FilterTab.CATEGORIES);
                filterTab = ShowFilterFragment.FilterTab.CATEGORIES;
                break;
            case R.id.fragment_show_videos_sellector_all_schools:
                showFilter(ShowFilterFragment.FilterTab.SCHOOLS);
                filterTab = ShowFilterFragment.FilterTab.SCHOOLS;
                break;
            case R.id.fragment_show_videos_sellector_all_sports:
                showFilter(ShowFilterFragment.FilterTab.SPORTS);
                filterTab = ShowFilterFragment.FilterTab.SPORTS;
                break;
        }
    }

    /**
     * The dialog cannot be cancelled, gets the tab's label in its arguments and reports its choice
     * to this fragment.
     */
    private void showFilter(ShowFilterFragment.FilterTab currentTab) {
        ShowFilterFragment fragment = new ShowFilterFragment();
        fragment.setOnFilterSelectedListener(this);
        fragment.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putString("com.garlavo.btn.intent.extra.ARGUMENTS_FILTER_TAB", currentTab.getLabel());
        fragment.setArguments(bundle);
        showDialogFragment(fragment, ShowFilterFragment.class.getSimpleName());
    }

    /**
     * Uses the child fragment manager, so the dialog belongs to this fragment. A null fragment is
     * ignored.
     */
    protected void showDialogFragment(final BTNBaseDialogFragment fragment, final String tag) {
        if (fragment != null) {
            fragment.show(getChildFragmentManager(), tag);
        }
    }

    /**
     * Takes the first selected show id, or -1 if none is selected, and every selected category,
     * school and sport id in list order. It then updates the labels and builds filterQuery from
     * them.
     */
    private void loadFilters() {
        List<UIFilterShow> showList = FilterManager.getInstance().getShows();
        List<UIFilterCategory> categoryList = FilterManager.getInstance().getCategories();
        List<UIFilterSchool> schoolList = FilterManager.getInstance().getSchools();
        List<UIFilterSport> sportList = FilterManager.getInstance().getSports();

        int showId = -1;
        List<Integer> categoryIds = new ArrayList<Integer>();
        List<Integer> schoolIds = new ArrayList<Integer>();
        List<Integer> sportIds = new ArrayList<Integer>();

        for (UIFilterShow filter : showList) {
            if (filter.isSelected()) {
                showId = filter.getId();
                break;
            }
        }
        for (UIFilterCategory filter : categoryList) {
            if (filter.isSelected()) {
                categoryIds.add(filter.getId());
            }
        }
        for (UIFilterSchool filter : schoolList) {
            if (filter.isSelected()) {
                schoolIds.add(filter.getId());
            }
        }
        for (UIFilterSport filter : sportList) {
            if (filter.isSelected()) {
                sportIds.add(filter.getId());
            }
        }

        applyFilters(showId, categoryIds, sportIds, schoolIds);
        filterQuery = buildFilterQuery();
    }

    /**
     * When filterTab is null, all four labels are updated. Otherwise only the label of the clicked
     * tab is updated. The show tab also replaces the category list.
     */
    private void applyFilters(int showId, List<Integer> categoryIds, List<Integer> sportIds, List<Integer> schoolIds) {
        if (filterTab == null) {
            updateShowLabel(showId);
            updateCategoryLabel(categoryIds);
            updateSportLabel(sportIds);
            updateSchoolLabel(schoolIds);
        } else {
            switch (filterTab) {
                case SHOWVIDEOS:
                    updateShowLabel(showId);
                    applyShowFilter(showId);
                    // The category list was just replaced, so the category label falls back to the
                    // all-categories text.
                    updateCategoryLabel((List<Integer>) null);
                    break;
                case CATEGORIES:
                    updateCategoryLabel(categoryIds);
                    break;
                case SCHOOLS:
                    updateSchoolLabel(schoolIds);
                    break;
                case SPORTS:
                    updateSportLabel(sportIds);
                    break;
            }
        }
    }

    /**
     * With -1 the category list is emptied. With a matching show, category selection is cleared
     * and the show's sub-categories become the list, or an empty list if it has none. With no
     * match the categories are left alone.
     */
    private void applyShowFilter(int showId) {
        if (showId == -1) {
            FilterManager.getInstance().setCategories(new ArrayList<UIFilterCategory>());
        } else {
            List<UIFilterShow> showList = FilterManager.getInstance().getShows();
            if (showList != null && showList.size() > 0) {
                for (UIFilterShow show : showList) {
                    if (showId == show.getId()) {
                        clearCategorySelection();
                        List<UIFilterCategory> subs = show.getSubCategories();
                        if (subs != null) {
                            FilterManager.getInstance().setCategories(subs);
                        } else {
                            FilterManager.getInstance().setCategories(new ArrayList<UIFilterCategory>());
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * -1 shows the all-videos text and clears the subtitle. Otherwise the matching show's name is
     * used, and if no show matches, the title keeps its old text.
     */
    private void updateShowLabel(int showId) {
        if (showId == -1) {
            allVideosTitle.setText(getString(R.string.FILTER_VIDEOS_ALL));
            allVideosSubtitle.setText("");
        } else {
            List<UIFilterShow> showList = FilterManager.getInstance().getShows();
            if (showList != null && showList.size() > 0) {
                for (UIFilterShow show : showList) {

                    if (showId == show.getId()) {
                        allVideosTitle.setText(show.getName());
                        break;
                    }
                }
            }
        }
    }

    /**
     * The title comes from the first id, looked up in the current category list. The subtitle
     * counts the rest: ids of 4, 9 and 12 give the first category's name and " (+ 2 more) ". A
     * single id leaves the subtitle empty.
     */
    private void updateCategoryLabel(List<Integer> categoryIds) {
        if (categoryIds == null || categoryIds.size() == 0) {
            allCategoriesTitle.setText(getString(R.string.FILTER_CATEGORIES_ALL));
            allCategoriesSubtitle.setText("");
        } else {
            List<UIFilterCategory> categoryList = FilterManager.getInstance().getCategories();
            if (categoryList != null && categoryList.size() > 0) {
                for (UIFilterCategory category : categoryList) {
                    if (categoryIds.get(0) == category.getId()) {
                        allCategoriesTitle.setText(category.getName());
                        break;
                    }
                }
            }
            int left = categoryIds.size() - 1;
            if (left >= 1) {
                allCategoriesSubtitle.setText(" (+ " + left + " more) ");
            } else {
                allCategoriesSubtitle.setText("");
            }
        }
    }

    /**
     * Same rules as the category label, applied to the shared school list.
     */
    private void updateSchoolLabel(List<Integer> schoolIds) {
        if (schoolIds == null || schoolIds.size() == 0) {
            allSchoolsTitle.setText(getString(R.string.FILTER_SCHOOLS_ALL));
            allSchoolsSubtitle.setText("");
        } else {
            List<UIFilterSchool> schoolList = FilterManager.getInstance().getSchools();
            if (schoolList != null && schoolList.size() > 0) {
                for (UIFilterSchool school : schoolList) {
                    if (schoolIds.get(0) == school.getId()) {
                        allSchoolsTitle.setText(school.getName());
                        break;
                    }
                }
            }
            int left = schoolIds.size() - 1;
            if (left >= 1) {
                allSchoolsSubtitle.setText(" (+ " + left + " more) ");
            } else {
                allSchoolsSubtitle.setText("");
            }
        }
    }

    /**
     * Same rules as the category label, applied to the shared sport list.
     */
    private void updateSportLabel(List<Integer> sportIds) {
        if (sportIds == null || sportIds.size() == 0) {
            allSportsTitle.setText(getString(R.string.FILTER_SPORTS_ALL));
            allSportsSubtitle.setText("");
        } else {
            List<UIFilterSport> sportList = FilterManager.getInstance().getSports();
            if (sportList != null && sportList.size() > 0) {
                for (UIFilterSport sport : sportList) {
                    // compare by value, not by Integer reference
                    if (sportIds.get(0) == sport.getId()) {
                        allSportsTitle.setText(sport.getName());
                        break;
                    }
                }
            }
            int left = sportIds.size() - 1;
            if (left >= 1) {
                allSportsSubtitle.setText(" (+ " + left + " more) ");
            } else {
                allSportsSubtitle.setText("");
            }
        }
    }

    /**
     * Updates only the title and description. The time line set in onProgramSelected is kept.
     */
    @Override
    public void showProgramDetail(UIProgramDetail program) {
        if (program != null) {
            mediaTitle.setText(program.getTitle());
            mediaDescription.setText(program.getDescription());
        }
    }

    /**
     * Clears playerShown and shows the grid panel in place of the player panel.
     */
    private void showGridPanel() {
        playerShown = false;
        if (gridView != null) {
            gridPanel.setVisibility(View.VISIBLE);
        }
        if (playerPanel != null) {
            playerPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Sets playerShown, which closePlayerPanel and onFilterSelected check, and shows the player
     * panel in place of the grid.
     */
    final void showPlayerPanel() {
        playerShown = true;
        if (gridView != null) {
            gridPanel.setVisibility(View.GONE);
        }
        if (playerPanel != null) {
            playerPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Labels are updated using the tab from the last selector click, and then page 1 is requested
     * with reset set to true.
     */
    @Override
    public void onFilterSelected(int showId, List<Integer> categoryIds, List<Integer> sportIds,
                                 List<Integer> schoolIds) {
        applyFilters(showId, categoryIds, sportIds, schoolIds);
        filterQuery = buildFilterQuery();
        // While the player panel is open, the load goes through loadVideos instead of the grid's
        // own loadGridVideos callback.
        if (playerShown) {
            loadVideos(filterQuery, 1, true);
        } else {
            loadGridVideos(filterQuery, 1, true);
        }
    }

    /**
     * Told that the grid is back when closePlayerPanel runs. Every call in this class passes true.
     */
    public interface VideosPanelListener {
        public void onPanelToggled(boolean grid);
    }

    /**
     * Reloads page 1 with reset true, so another failure shows the empty layout again.
     */
    @Override
    public void onRetry(LoadingLayout loadLayout) {
        loadGridVideos(filterQuery, 1, true);
    }
}
