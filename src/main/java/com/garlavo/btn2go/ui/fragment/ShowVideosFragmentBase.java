/*
 * Lists videos from a paged search, driven either by the filter selection in FilterManager or by a
 * keyword search, in a pull-to-refresh list. Lifecycle order matters: onViewCreated finds the
 * tablet views, then onActivityCreated reads arguments before initViews uses them to set messages,
 * panels and list mode. Pull-to-refresh and retry both go through loadVideos and requestVideos
 * into a SearchCallback, which merges pages into programs, feeds the adapter and sets how far the
 * list can be pulled. On tablets a row tap selects a program, enables sharing, loads its poster
 * and calls the onProgramSelected hook. Access results then come back through onResultReceived,
 * which starts playback on the embedded player. Phones show results through the base content and
 * empty view; tablets switch between emptyLayout and the tablet list.
 */
package com.garlavo.btn2go.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.access.AccessItem;
import com.garlavo.btn2go.application.access.AccessibleContent;
import com.garlavo.btn2go.application.AppContainer.ApiManager;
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
import com.garlavo.btn2go.event.EventBus;
import com.garlavo.btn2go.player.BTNVideoController;
import com.garlavo.btn2go.player.VideoPlayerController;
import com.garlavo.btn2go.request.DataLoader;
import com.garlavo.btn2go.request.SearchVideosRequest;
import com.garlavo.btn2go.ui.activity.MainActivity;
import com.garlavo.btn2go.ui.common.AccessTypeHandler;
import com.garlavo.btn2go.ui.adapter.ProgramItemHolder;
import com.garlavo.btn2go.ui.widget.LoadingLayout;
import com.garlavo.btn2go.application.access.AccessListener;
import com.garlavo.btn2go.util.DeviceUtils;
import com.garlavo.btn2go.util.PlaybackHelper;
import com.garlavo.common.image.ImageCacheProvider;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.engine.application.manager.DateModule;
import com.garlavo.engine.ui.util.ViewUtils;
import com.garlavo.engine.ui.callback.RequestResult;
import com.garlavo.engine.ui.callback.ResultCallback;
import com.garlavo.media.control.impl.CommonVideoView;
import com.garlavo.media.control.widget.CheckableLinearLayout;
import com.garlavo.services.request.NLSPublishPointRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Within this class a load starts only from pull-to-refresh or retry; onProgramSelected and
 * handleProgramDetail are empty hooks for subclasses.
 */
public abstract class ShowVideosFragmentBase extends BTNBaseContentFragment<LoadingLayout> implements AccessListener, ShowFilterFragment.OnFilterSelectedListener
        , LoadingLayout.RetryListener {

    /**
     * Built by onFilterSelected from the FilterManager selection and passed to every loadVideos
     * call; it stays null until a filter is selected here.
     */
    protected String filterQuery;
    String sectionId;
    long timestamp;
    /**
     * On phones this is the base content view; on tablets it is the same view that tabletListView
     * refers to.
     */
    protected PullToRefreshListView listView;
    protected ProgramAdapter adapter;
    /**
     * Created only on tablets whose layout holds a video controller, so it is null on phones.
     */
    protected VideoPlayerController videoPlayer;
    /**
     * Grows across pages: page 1 replaces it, later pages are appended, and the adapter holds this
     * same list object.
     */
    protected List<UIProgram> programs;
    /**
     * Exists only on tablets and stays hidden until a row is selected.
     */
    protected MenuItem shareMenuItem;
    /**
     * Stays null when the host activity is not a MainActivity, which turns off the access update
     * in onBroadcastReceived.
     */
    protected MainActivity mainActivity;
    /**
     * Hides the top panel and the phone filter menu, and switches both empty messages to the
     * search wording.
     */
    protected boolean isVideoSearch;
    private ImageView closeButton;

    /**
     * Tablet-only empty state; it is null on phones, which makes showContentView and showEmptyView
     * return early.
     */
    private LoadingLayout emptyLayout;
    private View tabletListView;
    /**
     * Together with isVideoSearch, a non-empty keyword switches requests to keyword search.
     */
    private String searchKeyword;
    private LinearLayout topPanel;
    private LinearLayout searchBarCover;
    private RelativeLayout searchBarContent;
    private ImageView searchBackButton;
    private ImageView searchDeleteButton;
    EditText searchEditText;

    /**
     * Each loadVideos replaces this with a new callback, so only the latest one is referenced
     * here.
     */
    SearchCallback searchCallback;

    /**
     * Needs the activity, so it is created on attach and destroyed and cleared on detach.
     */
    DataLoader dataLoader;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        dataLoader = new DataLoader(activity, getExecutor());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The guard makes a second detach without a new attach harmless.
        if (dataLoader != null) {
            dataLoader.destroy();
            dataLoader = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before onActivityCreated, so emptyLayout already exists when initViews sets its
        // message on tablets.
        findTabletViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // readArguments must come first: initViews reads isVideoSearch and isKeywordSearch to pick
        // messages, the top panel state and the pull mode.
        readArguments();
        initViews();

        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
        }

        // Broadcasts from these receivers arrive in onBroadcastReceived.
        registerReceivers();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Without arguments, isVideoSearch stays false and searchKeyword null, so the fragment
        // runs in filter mode.
        if (bundle != null) {
            isVideoSearch = bundle.getBoolean("com.garlavo.btn.intent.extra.ARGUMENTS_IS_VIDEO_SEARCH");
            searchKeyword = bundle.getString("com.garlavo.btn.intent.extra.ARGUMENTS_VIDEO_SEARCH_KEYWORD");
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // Posts the fragment itself to EventBus after the base load.
        EventBus.post(this);
    }

    private void findTabletViews() {
        // On phones these fields stay null.
        if (!DeviceUtils.isPhone(getActivity())) {
            View view = getView();
            emptyLayout = (LoadingLayout) view.findViewById(R.id.comp_show_videos_list_view_empty_for_tablet);
            emptyLayout.setOnRetryListener(this);
            tabletListView = view.findViewById(R.id.comp_show_videos_list_view_for_tablet);
        }
    }

    private void showContentView() {
        // Both views are needed to swap; on phones this is a no-op.
        if (emptyLayout == null || tabletListView == null) {
            return;
        }
        emptyLayout.setVisibility(View.GONE);
        tabletListView.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        if (emptyLayout == null || tabletListView == null) {
            return;
        }
        emptyLayout.setVisibility(View.VISIBLE);
        tabletListView.setVisibility(View.GONE);
        ViewUtils.switchViews(emptyLayout, tabletListView, true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Phones get the filter menu only outside video search; tablets get the share item, hidden
        // until a program is chosen.
        if (DeviceUtils.isPhone(getActivity())) {
            if (!isVideoSearch) {
                inflater.inflate(R.menu.media_filter_menu, menu);
            }
        } else {
            inflater.inflate(R.menu.media_share_menu, menu);
            shareMenuItem = menu.findItem(R.id.menu_item_media_share);
            shareMenuItem.setVisible(false);
            // shareProgram does nothing until this provider is set.
            shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareMenuItem);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // The player resumes first, then rows are rebound so each one reflects the current
        // selectedProgram.
        if (videoPlayer != null) {
            videoPlayer.onResume();
        }
        refreshRows();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (videoPlayer != null) {
            videoPlayer.onStart();
        }
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        // Every broadcast rebinds the rows; the access update also needs the host to be an
        // AccessTypeHandler, a selected program and a network.
        refreshRows();
        if (mainActivity != null && mainActivity instanceof AccessTypeHandler) {
            if (selectedProgram != null && DeviceUtils.isNetworkAvailable(getActivity())) {
                mainActivity.updateAccessType(selectedProgram.getAccessType());
                // A logged-in user with a successful purchase triggers a new PLUS access check for
                // the selected program, answered through onResultReceived.
                if (ApiManager.getInstance().isLoggedIn()
                        && intent.getBooleanExtra("com.garlavo.btn.intent.extra.EXTRA_PURCHASE_SUCCESS", false)) {
                    if (selectedProgram != null) {
                        purchaseHelper.checkAccess(this, videoPlayer, selectedProgram.getId(), AccessibleContent.AccessType.PLUS);
                    }
                }
            }
        }
    }

    protected void refreshRows() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        // The player stops before the fragment's own stop.
        if (videoPlayer != null) {
            videoPlayer.onStop();
        }
        super.onStop();
    }

    /**
     * Expects getView to be ready, the search bar views and top panel to be in every layout, and
     * emptyLayout to be found on tablets.
     */
    private void initViews() {
        View view = getView();

        if (DeviceUtils.isPhone(getActivity())) {
            listView = (PullToRefreshListView) view.findViewById(R.id.btn_base_content);
        } else {
            if (isVideoSearch) {
                emptyLayout.setPrimaryMessage(getString(R.string.NO_AVAILABLE_VIDEOS_FOR_SEARCH_MESSAGE));
            } else {
                emptyLayout.setPrimaryMessage(getString(R.string.NO_AVAILABLE_VIDEOS_PRIMARY_MESSAGE));
            }
            // The tablet list is the same view as tabletListView, so showEmptyView hides the list
            // itself.
            listView = (PullToRefreshListView) view.findViewById(R.id.comp_show_videos_list_view_for_tablet);

            BTNVideoController videoController = (BTNVideoController) view.findViewById(R.id.btn_video_controller);
            CommonVideoView videoView = (CommonVideoView) view.findViewById(R.id.btn_video_view);

            // The player is built only when the layout has a controller and the fragment is still
            // attached.
            if (videoController != null) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    videoPlayer = new VideoPlayerController(activity, getExecutor(), getActivity().getSupportFragmentManager(), videoController, videoView, view, false);
                }
            }
            closeButton = (ImageView) view.findViewById(R.id.closedBtn);
            if (closeButton != null) {
                closeButton.setVisibility(View.GONE);
            }
        }

        if (listView != null) {
            // Keyword search can only pull from the end to get the next page; filter mode can also
            // pull from the start to reload page 1.
            if (isKeywordSearch()) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pulling from the end asks for the page after the adapter's last page: if the
                    // adapter is on page 2, page 3 is requested. With no adapter yet the default
                    // of 1 requests page 2.
                    PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
                    if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                        int pageNumber = 1;
                        if (adapter != null) {
                            pageNumber = adapter.getPageNumber();
                        }
                        loadVideos(filterQuery, pageNumber + 1, false);
                    } else {
                        // A pull from the start reloads page 1 without forcing, so a failure keeps
                        // the current rows.
                        loadVideos(filterQuery, 1, false);
                    }
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the pull-to-refresh header, so rows are shifted by one:
                    // position 3 maps to programs.get(2).
                    if (programs != null && position > 0 && position <= programs.size()) {
                        UIProgram program = programs.get(position - 1);

                        // Phones pass every tap on; tablets ignore a tap on the program already
                        // selected, compared by reference.
                        if (DeviceUtils.isPhone(getActivity())) {
                            onProgramSelected(program);
                        } else {
                            if (selectedProgram != program) {
                                // Unchecks the visible rows, then checks the tapped one.
                                clearListChecks(parent);

                                setSelectedItem(view);

                                selectedProgram = program;
                                if (shareMenuItem != null) {
                                    shareMenuItem.setVisible(true);
                                }
                                // The share intent and poster are set before the hook runs for the
                                // new selection.
                                shareProgram(program);
                                loadPoster(program);
                                onProgramSelected(selectedProgram);
                            }
                        }
                    }
                }
            });
        }

        // Phones show failures in this empty view, and its retry goes to onRetry.
        LoadingLayout emptyView = (LoadingLayout) view.findViewById(android.R.id.empty);
        if (emptyView != null) {
            emptyView.setOnRetryListener(this);
            if (isVideoSearch) {
                emptyView.setPrimaryMessage(getString(R.string.NO_AVAILABLE_VIDEOS_FOR_SEARCH_MESSAGE));
            } else {
                emptyView.setPrimaryMessage(getString(R.string.NO_AVAILABLE_VIDEOS_PRIMARY_MESSAGE));
            }
        }

        topPanel = (LinearLayout) view.findViewById(R.id.video_top_panel);
        searchBarCover = (LinearLayout) view.findViewById(R.id.search_bar_cover);
        searchBarContent = (RelativeLayout) view.findViewById(R.id.search_bar_content);
        searchBackButton = (ImageView) view.findViewById(R.id.search_back_btn);
        searchDeleteButton = (ImageView) view.findViewById(R.id.search_delete_btn);
        searchEditText = (EditText) view.findViewById(R.id.search_edit_frame);
        // Video search results hide the top panel.
        if (isVideoSearch) {
            topPanel.setVisibility(View.GONE);
        } else {
            topPanel.setVisibility(View.VISIBLE);
        }

        searchBarCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchBar();
            }
        });

        searchBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearchBar();
            }
        });

        searchDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the text only; the search bar stays open.
                searchEditText.setText("");
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action with a non-blank term relaunches MainActivity with the
                // term under "search" and finishes this activity. A blank term returns false so
                // the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String term = searchEditText.getText().toString();
                    if (term.trim().length() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("search", term);
                        Intent i = new Intent(getActivity(), MainActivity.class);
                        i.putExtras(bundle);
                        getActivity().startActivity(i);
                        getActivity().finish();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Shows the cover again and hides the keyboard using the decor view's window token.
     */
    private void closeSearchBar() {
        searchBarCover.setVisibility(View.VISIBLE);
        searchBarContent.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Shows the input, focuses the field and asks for the keyboard with SHOW_IMPLICIT.
     */
    private void openSearchBar() {
        searchBarCover.setVisibility(View.GONE);
        searchBarContent.setVisibility(View.VISIBLE);
        searchEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Does nothing without a player or poster view; the placeholder shows while the
     * high-resolution poster loads.
     */
    protected void loadPoster(UIProgram program) {
        if (videoPlayer != null) {
            NetworkImageView posterView = videoPlayer.getPosterView();
            if (posterView != null) {
                ImageCacheProvider.loadImage(posterView, program.getPosterHighUrl(), R.drawable.place_holder_middle);
            }
        }
    }

    /**
     * Hook with no body here; phones call it on every tap, tablets only when the selection
     * changes.
     */
    protected void onProgramSelected(UIProgram program) {
    }


    private ShareActionProvider shareProvider;

    /**
     * Builds a text/plain send intent around a share URL made from the title and seoName, and
     * replaces the provider's intent on each selection.
     */
    protected void shareProgram(UIProgram program) {
        if (shareProvider != null && program != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String shareUrl = AppConfig.ShareUrlBuilder.build("nl.service.share", "program",
                    AppConfig.ShareUrlBuilder.ParamsBuilder.with("title", program.getTitle()).add("seoName", program.getSeoName()));
            intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
            intent.putExtra(Intent.EXTRA_TITLE, program.getTitle());
            shareProvider.setShareIntent(intent);
        }
    }

    /**
     * Loops up to the adapter count, but getChildAt indexes only the visible children, so indexes
     * past them return null and are skipped.
     */
    protected void clearListChecks(AdapterView<?> adapterView) {
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View itemView = adapterView.getChildAt(i);
                if (itemView != null && itemView instanceof CheckableLinearLayout) {
                    CheckableLinearLayout itemLayout = (CheckableLinearLayout) itemView;
                    itemLayout.setChecked(false);
                }
            }
        }
    }

    /**
     * The row view checked last, unchecked when the next one is set.
     */
    private CheckableLinearLayout selectedItem;

    protected void setSelectedItem(View itemView) {
        if (selectedItem != null) {
            selectedItem.setChecked(false);
        }

        if (itemView instanceof CheckableLinearLayout) {
            CheckableLinearLayout itemLayout = (CheckableLinearLayout) itemView;
            itemLayout.setChecked(true);
            selectedItem = itemLayout;
        }
    }

    /**
     * Set on tablet taps; read when rows bind, when broadcasts arrive and when the list scrolls.
     */
    UIProgram selectedProgram;

    /**
     * True only for a video search with a non-empty keyword.
     */
    protected boolean isKeywordSearch() {
        return isVideoSearch && !TextUtils.isEmpty(searchKeyword);
    }

    /**
     * forceUpdate becomes the callback's replaceResults, which decides whether a failure empties
     * the screen.
     */
    protected void loadVideos(String query, int page, boolean forceUpdate) {
        searchCallback = new SearchCallback(forceUpdate, page);
        requestVideos(query, page, searchCallback);
    }

    /**
     * Each call builds a new request: keyword search when isKeywordSearch holds, filter search
     * otherwise.
     */
    protected void requestVideos(String query, int page, ResultCallback<BTNSearchVideosResponse> callback) {
        SearchVideosRequest dataRequest = new SearchVideosRequest(getActivity(), getExecutor());
        if (isKeywordSearch()) {
            dataRequest.searchByKeyword(callback, page, query, searchKeyword);
        } else {
            dataRequest.search(callback, query, page);
        }
    }

    /**
     * Remembers the requested page and whether a failure should replace the content.
     */
    private class SearchCallback implements ResultCallback<BTNSearchVideosResponse> {

        private int pageNumber;
        private boolean replaceResults;

        public SearchCallback(boolean replaceResults, int pageNumber) {
            this.pageNumber = pageNumber;
            this.replaceResults = replaceResults;
        }

        @Override
        public void onFailure(RequestResult result) {
            // The refresh indicator stops on every failure.
            if (listView != null) {
                listView.onRefreshComplete();
            }
            // Silent failures change nothing else. A forced load (a retry) switches to the empty
            // view with its message hidden. Any other load keeps the current content.
            if (DeviceUtils.isPhone(getActivity())) {
                if (!result.isSilent()) {
                    if (replaceResults) {
                        setContentShown(false);
                        if (getEmptyView() != null) {
                            getEmptyView().setMessageShown(false);
                        }
                    } else {
                        setContentShown(true);
                    }
                }
            } else {
                if (!result.isSilent()) {
                    if (replaceResults) {
                        showEmptyView();
                        if (emptyLayout != null) {
                            emptyLayout.setMessageShown(false);
                        }
                    } else {
                        showContentView();
                    }
                }
            }
        }

        @Override
        public void onSuccess(BTNSearchVideosResponse response, RequestResult result) {
            // Content is shown first and hidden again below if page 1 comes back empty.
            if (DeviceUtils.isPhone(getActivity())) {
                setContentShown(true);
            } else {
                showContentView();
            }
            List<BTNProgram> programList = response.getPrograms();
            // An empty first page hides the content and shows the message on both the phone and
            // the tablet paths, since each path does nothing on the other device. An empty later
            // page falls through and appends nothing.
            if (pageNumber == 1) {
                if (programList == null || programList.size() == 0) {
                    if (listView != null) {
                        listView.onRefreshComplete();
                    }
                    setContentShown(false);
                    if (getEmptyView() != null) {
                        getEmptyView().setMessageShown(true);
                    }
                    showEmptyView();
                    if (emptyLayout != null) {
                        emptyLayout.setMessageShown(true);
                    }
                    return;
                } else {
                    setContentShown(true);
                }
            }
            // Without paging, both default to 1 and the result counts as the last page.
            int currentPage = 1, totalPages = 1;
            BTNPaging paging = response.getPaging();
            if (paging != null) {
                totalPages = paging.getTotalPages();
                currentPage = paging.getPageNumber();
            }

            // Page 2 of 5 leaves pull-from-end on for the next page; page 5 of 5 disables pulling
            // in keyword mode and keeps only the reload pull in filter mode.
            if (currentPage < totalPages) {
                if (isKeywordSearch()) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            } else {
                if (isKeywordSearch()) {
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
            // The converted list is used directly as programs or appended to them.
            List<UIProgram> uiProgramList = new ProgramConverter().convert(programList);

            // Page 1, or no list yet, replaces programs; otherwise the page is appended, so 20
            // rows plus a page of 20 gives 40 in the shared list.
            if (pageNumber == 1 || programs == null) {
                programs = uiProgramList;
            } else {
                if (uiProgramList != null) {
                    programs.addAll(uiProgramList);
                }
            }
            // updateLastUpdated also completes the refresh.
            if (listView != null) {
                updateLastUpdated();
            }

            // The first success creates and attaches the adapter; later ones rebind it to the same
            // list and notify.
            if (adapter == null) {
                adapter = new ProgramAdapter(programs, true);
                if (listView != null) {
                    listView.setAdapter(adapter);
                }
            } else {
                adapter.setPrograms(programs, true);
                adapter.notifyDataSetChanged();
                // After an unforced load, phones pass null, so no scroll happens; tablets scroll
                // back to the selected program.
                if (!replaceResults) {
                    if (DeviceUtils.isPhone(getActivity())) {
                        scrollToSelectedProgram((List<UIProgram>) null);
                    } else {
                        scrollToSelectedProgram(programs);
                    }
                }
            }
            // Stores the page reported by paging, defaulting to 1, which the next pull from the
            // end builds on.
            adapter.setPageNumber(currentPage);
        }

        /**
         * Unlike onFailure, always shows the message; a silent result only skips hiding the
         * content.
         */
        @Override
        public void onError(RequestResult result) {
            if (listView != null) {
                listView.onRefreshComplete();
            }
            if (DeviceUtils.isPhone(getActivity())) {
                if (!result.isSilent()) {
                    setContentShown(false);
                }
                if (getEmptyView() != null) {
                    getEmptyView().setMessageShown(true);
                }
            } else {
                if (!result.isSilent()) {
                    showEmptyView();
                }
                if (emptyLayout != null) {
                    emptyLayout.setMessageShown(true);
                }
            }
        }

        public int getPageNumber() {
            return pageNumber;
        }
    }

    /**
     * Finds the selected program by id; when it is not found the index stays 0 and the first row
     * is selected.
     */
    public void scrollToSelectedProgram(List<UIProgram> programList) {
        if (selectedProgram == null || programList == null) return;
        int index = 0;
        for (int i = 0; i < programList.size(); i++) {
            if (programList.get(i).getId() == selectedProgram.getId()) {
                index = i;
                break;
            }
        }
        if (listView != null) {
            // the list's first row is the pull-to-refresh header
            listView.getRefreshableView().setSelection(index + 1);
        }
    }

    /**
     * Completes the refresh and labels it with the current time in the pattern below.
     */
    public void updateLastUpdated() {
        listView.onRefreshComplete();
        String lastUpdated = DateModule.DateFormatter.format(new Date(), "MM/dd HH:mm z");
        listView.getLoadingLayoutProxy().setLastUpdatedLabel("Last Updated: " + lastUpdated);
    }

    /**
     * Retries page 1 as a forced load, so another failure shows the empty view.
     */
    @Override
    public void onRetry(LoadingLayout loadingLayout) {
        loadVideos(this.filterQuery, 1, true);
    }

    @Override
    public void onDestroy() {
        // The player is released and then stopped before the fragment is destroyed.
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer.onStop();
        }
        super.onDestroy();
    }

    /**
     * Runs the PLUS access checks after purchases.
     */
    PlaybackHelper purchaseHelper = new PlaybackHelper();

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    protected void stopPlayback() {
        if (videoPlayer != null) {
            videoPlayer.stopPlayback();
        }
    }

    /**
     * Holds the same list object as the fragment's programs, plus the last page number loaded.
     */
    protected class ProgramAdapter extends BaseAdapter {

        private List<UIProgram> programs;
        private boolean isListLayout;
        private int pageNumber;

        public ProgramAdapter(List<UIProgram> programs, boolean isListLayout) {
            setPrograms(programs, isListLayout);
        }

        /**
         * Does not notify; callers call notifyDataSetChanged themselves.
         */
        public void setPrograms(List<UIProgram> programs, boolean isListLayout) {
            this.programs = programs;
            this.isListLayout = isListLayout;
        }

        @Override
        public int getCount() {
            return programs != null ? programs.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getProgram(position);
        }

        public UIProgram getProgram(int position) {
            // Returns null only when no list is set.
            return programs != null ? programs.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProgramItemHolder itemHolder;
            // New views are inflated and their holder is stored as the tag; recycled views reuse
            // that holder. Callers in this class always pass true, so the list layout is used.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(isListLayout ? R.layout.item_show_videos :
                        R.layout.item_show_videos_grid_view, parent, false);
                itemHolder = new ProgramItemHolder(convertView);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ProgramItemHolder) convertView.getTag();
            }
            UIProgram program = getProgram(position);
            // Phones bind without a selection, so no row is marked; tablets mark the row matching
            // selectedProgram.
            if (DeviceUtils.isPhone(getActivity())) {
                itemHolder.bind(program, null);
            } else {
                itemHolder.bind(program, selectedProgram);
            }
            return convertView;
        }

        public int getPageNumber() {
            return pageNumber;
        }

        public void setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
        }
    }

    public VideoPlayerController getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public void onFilterSelected(int showId, List<Integer> categoryIds, List<Integer> sportIds, List<Integer> schoolIds) {
        // Ignores the passed ids and rebuilds the query from FilterManager's selection state; no
        // load starts here.
        filterQuery = buildFilterQuery();
    }

    /**
     * Clears the shared categories in FilterManager, skipping null entries.
     */
    protected void clearCategorySelection() {
        List<UIFilterCategory> categoryList = FilterManager.getInstance().getCategories();
        if (categoryList != null) {
            for (UIFilterCategory category : categoryList) {
                if (category != null) {
                category.setSelected(false);
                }
            }
        }
    }

    /**
     * Clears only the given list, skipping null entries.
     */
    protected void clearSchoolSelection(List<UIFilterSchool> filterSchools) {
        if (filterSchools != null) {
            for (UIFilterSchool school : filterSchools) {
                if (school != null) {
                school.setSelected(false);
                }
            }
        }
    }

    /**
     * Joins selected ids with " OR ", using catId for entries without sub-categories and catId2
     * for those with them. Show 7 selected, categories 3 (no subs) and 5 (subs), school 12 (no
     * subs) gives "catId:3 OR catId2:5 OR catId:12". With nothing selected the result is empty.
     */
    protected String buildFilterQuery() {
        List<UIFilterShow> uiFilterShows = FilterManager.getInstance().getShows();
        String selectedShowId = "";
        StringBuffer rst = new StringBuffer();
        // The first selected show wins; categories are only considered when a show is selected.
        for (UIFilterShow uiFilterShow : uiFilterShows) {
            if (uiFilterShow.isSelected()) {
                selectedShowId = String.valueOf(uiFilterShow.getId());
                break;
            }
        }
        List<UIFilterCategory> categories;
        if (!TextUtils.isEmpty(selectedShowId)) {
            categories = new ArrayList<UIFilterCategory>();
            for (UIFilterCategory category : FilterManager.getInstance().getCategories()) {
                if (category.isSelected()) {
                    categories.add(category);
                    if (category.getSubCategories() == null) {
                        rst.append("catId:").append(String.valueOf(category.getId())).append(" OR ");
                    } else {
                        rst.append("catId2:").append(String.valueOf(category.getId())).append(" OR ");
                    }
                }
            }
            if (categories.size() == 0) {
                // With no category selected, the show itself is the filter: show 7 adds "catId2:7
                // OR ".
                rst.append("catId2:").append(selectedShowId).append(" OR ");
            }
        }
        List<UIFilterSchool> schools = FilterManager.getInstance().getSchools();
        for (UIFilterSchool school : schools) {
            if (school.isSelected()) {
                if (school.getSubCategories() == null) {
                    rst.append("catId:").append(String.valueOf(school.getId())).append(" OR ");
                } else {
                    rst.append("catId2:").append(String.valueOf(school.getId())).append(" OR ");
                }
            }
        }
        List<UIFilterSport> sports = FilterManager.getInstance().getSports();
        for (UIFilterSport sport : sports) {
            if (sport.isSelected()) {
                if (sport.getSubCategories() == null) {
                    rst.append("catId:").append(String.valueOf(sport.getId())).append(" OR ");
                } else {
                    rst.append("catId2:").append(String.valueOf(sport.getId())).append(" OR ");
                }
            }
        }

        String finalQuery = rst.toString();
        if (!TextUtils.isEmpty(finalQuery)) {
            // drop the trailing " OR"
            finalQuery = finalQuery.trim();
            // After trim the string ends in " OR"; removing its last three characters drops that
            // separator with its space.
            String lastOR = finalQuery.substring(finalQuery.length() - 2, finalQuery.length());
            if (!TextUtils.isEmpty(lastOR) && lastOR.equals("OR")) {
                finalQuery = finalQuery.substring(0, finalQuery.length() - 3);
            }
        }

        return finalQuery;
    }

    /**
     * The details of the program whose access was checked came in.
     */
    public void showProgramDetail(UIProgramDetail program) {
        // Hands the detail straight to the handleProgramDetail hook.
        handleProgramDetail(program);
    }

    /**
     * Hook with no body here.
     */
    public void handleProgramDetail(UIProgramDetail programDetail) {
    }

    /**
     * After the base handling, picks a playback path by access type.
     */
    @Override
    public void onResultReceived(AccessItem accessItem) {
        super.onResultReceived(accessItem);
        AccessibleContent.AccessType accesstype = accessItem.getAccessType();
        switch (accesstype) {
            case MVPD: {
                // An authorized MVPD result with program detail content builds a publish point
                // request from the resource id and token and plays it; an unauthorized one shows
                // an error on the player.
                if (accessItem.isAuthorized()) {
                    String requestorId = accessItem.getRequestorId();
                    String resourceId = accessItem.getResourceId();
                    AccessibleContent content = accessItem.getContent();
                    if (content != null) {
                        if (content instanceof UIProgramDetail) {
                            UIProgramDetail programDetail = (UIProgramDetail) content;
                            NLSPublishPointRequest request = programDetail.generatePPT(getActivity(), resourceId, accessItem.getToken());
                            videoPlayer.play(request, programDetail);
                        }
                    }
                } else {
                    videoPlayer.showError(getString(R.string.ADOBE_HAS_NO_ACCESS));
                }
                break;
            }
            // FREE content is played directly when it is a UIProgram; other content types are
            // ignored.
            case FREE: {
                AccessibleContent content = accessItem.getContent();
                // 根据content构建一个PPT播放请求
                if (content != null) {
                    if (content instanceof UIProgram) {
                        UIProgram pr = (UIProgram) content;
                        NLSPublishPointRequest request = pr.generatePPT(getActivity());
                        videoPlayer.play(request, pr);
                    }
                }
                break;
            }
            // A purchased PLUS result takes the id from either content type and checks access
            // again; -1 means no id was found, so no check runs. An unpurchased result does
            // nothing.
            case PLUS: {
                int programId = -1;
                boolean purchased = accessItem.isPurchased();
                if (purchased && accessItem != null) {
                    AccessibleContent content = accessItem.getContent();
                    if (content != null) {
                        if (content instanceof UIProgram) {
                            programId = ((UIProgram) content).getId();
                        } else if (content instanceof UIProgramDetail) {
                            programId = ((UIProgramDetail) content).getId();
                        }
                    }
                    if (programId != -1) {
                        purchaseHelper.checkAccess(this, videoPlayer, programId, AccessibleContent.AccessType.PLUS);
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
