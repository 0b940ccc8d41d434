/*
 * Shows one program with an embedded video player and, on phones, a paged pull-to-refresh list of
 * the show's other videos. superOnCreate reads the program from the intent, builds the action bar,
 * player, ad and list, then either shows that program or looks it up by a deep-link seo name.
 * Loader and search callbacks feed results back into showProgram, showDetail and SearchCallback.
 * Access results arrive in onAccessChecked, which starts playback by access type. The `program`
 * field is the shared current program, read by the access logo, the share intent, list binding and
 * scrolling.
 */
package com.garlavo.btn2go.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.ShareActionProvider;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garlavo.android.adobepass.bean.NLMvpd;
import com.garlavo.android.adobepass.interfaces.NLMvpdSupporter;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.access.AccessItem;
import com.garlavo.btn2go.application.access.AccessibleContent;
import com.garlavo.btn2go.application.access.AccessibleContent.AccessType;
import com.garlavo.android.adobepass.ThinAdobePassAccount;
import com.garlavo.btn2go.application.AppContainer.ApiManager;
import com.garlavo.btn2go.application.nlservices.bean.BTNPaging;
import com.garlavo.btn2go.application.nlservices.bean.BTNProgram;
import com.garlavo.btn2go.application.nlservices.response.BTNSearchVideosResponse;
import com.garlavo.btn2go.request.ProgramLoader;
import com.garlavo.btn2go.request.VideoSearcher;
import com.garlavo.btn2go.bean.UIProgram;
import com.garlavo.btn2go.bean.UIProgramDetail;
import com.garlavo.btn2go.dao.converter.ProgramConverter;
import com.garlavo.btn2go.device.AccessChecker;
import com.garlavo.btn2go.util.AdHelper;
import com.garlavo.btn2go.util.DeviceUtils;
import com.garlavo.btn2go.util.PlaybackHelper;
import com.garlavo.btn2go.freewheel.ShowsFW;
import com.garlavo.btn2go.freewheel.SsidResolver;
import com.garlavo.btn2go.player.BTNVideoController;
import com.garlavo.btn2go.player.VideoPlayerController;
import com.garlavo.btn2go.ui.adapter.ProgramItemHolder;
import com.garlavo.common.image.ImageCacheProvider;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.engine.application.manager.DateModule;
import com.garlavo.engine.ui.callback.RequestResult;
import com.garlavo.engine.ui.callback.ResultCallback;
import com.garlavo.media.control.impl.CommonVideoView;
import com.garlavo.services.request.NLSPublishPointRequest;

import java.util.Date;
import java.util.List;

public class ShowVideosDetailActivity extends BTNAccessActivity implements AccessChecker {

    private ImageView closeButton;

    private TextView titleView;

    private TextView descriptionView;

    private TextView timeView;

    PullToRefreshListView listView;

    private TextView emptyView;

    private ShowsFW showsAd;

    private ShareActionProvider shareProvider;

    /**
     * Current program; null after creation when the activity was opened by deep link, until the
     * seo-name lookup delivers one.
     */
    UIProgram program;

    /**
     * Videos accumulated across search pages: page 1 replaces the list and later pages append to
     * it.
     */
    List<UIProgram> programs;

    /**
     * Created on the first successful search, then reused with setPrograms for later pages.
     */
    ProgramAdapter adapter;

    private String schoolName;

    private NetworkImageView logoView;

    private TextView actionBarTitle;

    private VideoPlayerController videoPlayer;

    /**
     * Cleared to null in releasePlayer when the activity is destroyed.
     */
    private PlaybackHelper purchaseHelper = new PlaybackHelper();

    ProgramLoader programLoader;

    /**
     * Created only on phones in setupList, where it delays the first search, and dropped in
     * superOnDestroy.
     */
    private Handler handler;

    @Override
    public void superOnCreate(Bundle savedInstanceState) {
        super.superOnCreate(savedInstanceState);
        setContentView(R.layout.activity_show_videos_detail);
        programLoader = new ProgramLoader(this, getRequestTag());
        // May be absent; loadProgram then falls back to the deep-link seo name.
        program = (UIProgram) getIntent().getSerializableExtra("com.garlavo.btn.intent.extra.EXTRA_SHOW_PROGRAM");
        initViews();
        loadProgram();
    }

    private void initBaseViews() {

        // Broadcasts from the registered receivers are handled in onReceive.
        registerReceivers();

    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        // Every broadcast refreshes the access logo; a Plus subscriber whose broadcast reports a
        // successful purchase also gets access requested again for the current program.
        updateAccessButton(program);
        if (ApiManager.getInstance().isPlusSubscriber()) {
            if (intent.getBooleanExtra("com.garlavo.btn.intent.extra.EXTRA_PURCHASE_SUCCESS", false) && program != null) {
                purchaseHelper.requestAccess(this, videoPlayer, program.getId(), AccessType.PLUS);
            }
        }
    }

    /**
     * Sets the action-bar logo from the program's access type: the bundled Plus logo only for
     * subscribers, the logged-in provider's light-background logo for MVPD, and the configured
     * free logo URL for FREE.
     */
    protected void updateAccessButton(final UIProgram program) {

        if (logoView != null && program != null) {

            logoView.setVisibility(View.VISIBLE);
            // Clears the image and click listener first, so a branch that sets nothing (for
            // example PLUS for a non-subscriber) leaves no logo or link from earlier.
            ImageCacheProvider.loadImage(logoView, null, 0);
            logoView.setOnClickListener(null);
            switch (program.getAccessType()) {

                case PLUS:
                    if (ApiManager.getInstance().isPlusSubscriber()) {
                        logoView.setDefaultImageResId(R.drawable.btn_plus_logo);
                        // A null URL makes the view fall back to the default image resource set
                        // just above.
                        logoView.setImageUrl(null, ImageCacheProvider.getImageLoader());
                    }
                    break;

                case MVPD:

                    if (ThinAdobePassAccount.getInstance().isLogin()) {

                        NLMvpd currentMvpd = ThinAdobePassAccount.getInstance().getCurrentMvpd();
                        logoView.setImageUrl(currentMvpd.getLogoUrl(NLMvpdSupporter.NLMvpdLogoType.LIGHT_BG), ImageCacheProvider.getImageLoader());
                        if (!TextUtils.isEmpty(currentMvpd.getAndroidLink())) {
                            // The logo is clickable only when the provider has an Android link.
                            logoView.setOnClickListener(new MvpdLogoClickListener(this, currentMvpd));
                        } else {
                            logoView.setOnClickListener(null);
                        }
                    }

                    break;

                case FREE:

                    String url = ApiManager.getInstance().getFreeLogoUrl();
                    if (!TextUtils.isEmpty(url)) {
                        logoView.setImageUrl(AdHelper.buildImageUrl(url), ImageCacheProvider.getImageLoader());
                    }
                    break;
            }

        }
    }

    private void loadSchoolAds() {

        // The school name may be missing; it is passed to the ad resolver as is.
        schoolName = getIntent().getStringExtra("com.garlavo.btn.intent.extra.EXTRA_SHOW_SCHOOL_NAME");
        SsidResolver.loadAd(showsAd, this, schoolName);
    }

    /**
     * Stores p as the current program even when it is null; the views and the player binding
     * change only for a non-null p.
     */
    void showProgram(UIProgram p) {
        program = p;
        if (p != null) {
            loadPoster(p);
            updateAccessButton(p);
            titleView.setText(p.getTitle());
            descriptionView.setText(p.getDescription());
            String itemTime = p.getItemTime();
            String rTime = p.getRuntime();
            // Without a runtime only the item time is shown; with item time "A" and runtime "B"
            // the line reads "A  |  B".
            if (TextUtils.isEmpty(rTime)) {
                timeView.setText(itemTime);
            } else {
                StringBuffer timeBuilder = new StringBuffer(12).append(itemTime).append("  |  ")
                        .append(rTime);
                timeView.setText(timeBuilder.toString());
            }
            // Hands the program and player to the purchase helper, which also serves later access
            // requests.
            purchaseHelper.bindProgram(this, p, videoPlayer);
        }
    }

    final void fetchProgramDetail() {
        // Requires a non-null program; the detail comes back through ProgramDetailCallback.
        programLoader.loadDetail(new ProgramDetailCallback(this), String.valueOf(program.getId()));
    }

    private void loadProgram() {
        if (program != null) {
            showProgram(program);
            // Only free programs that arrived without a description fetch the full detail.
            if (TextUtils.isEmpty(program.getDescription()) && program.getAccessType() == AccessType.FREE) {
                fetchProgramDetail();
            }
        } else {
            String seoName = getIntent().getStringExtra("com.garlavo.btn.intent.extra.EXTRA_DEEPLINK_SEONAME");
            if (TextUtils.isEmpty(seoName)) {
                // With neither a program nor a seo name there is nothing to show, so the activity
                // closes.
                finish();
                return;
            }
            programLoader.loadBySeoName(new SeoNameProgramCallback(this), seoName);
        }
    }

    private void loadPoster(UIProgram program) {

        if (program != null && videoPlayer != null) {
            NetworkImageView posterView = videoPlayer.getPosterView();
            if (posterView != null) {
                ImageCacheProvider.loadImage(posterView, program.getPosterMiddleUrl(), R.drawable.place_holder_middle);
            }
        }
    }

    /**
     * Home closes this screen instead of navigating to a parent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean processed = false;
        switch (item.getItemId()) {

            case android.R.id.home:
                processed = true;
                finish();
                break;

            default:
                processed = super.onOptionsItemSelected(item);
                break;
        }

        return processed;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.media_share_menu, menu);
        // The share provider exists only once the menu is built, and updateShareIntent does
        // nothing before then, so the intent is set here for a program loaded earlier.
        shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.menu_item_media_share));
        updateShareIntent(program);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (videoPlayer != null) {
            videoPlayer.onActivityStart();
        }
    }

    @Override
    public void onStop() {
        // The player is stopped before the base stop runs.
        if (videoPlayer != null) {
            videoPlayer.onActivityStop();
        }
        super.onStop();
    }

    /**
     * Replaces the title with a custom view holding the access logo and a title text; logoView
     * must be set here before showProgram calls updateAccessButton.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Video");
        }

        View customView = getLayoutInflater().inflate(R.layout.ab_customview_main, null);
        actionBar.setCustomView(customView);

        logoView = (NetworkImageView) customView.findViewById(R.id.mvpd_logo);
        actionBarTitle = (TextView) customView.findViewById(R.id.customview_title);

        // The title is filled only when the program came in the intent.
        if (program != null) {
            actionBarTitle.setText(program.getTitle());
        }

        actionBarTitle.setVisibility(View.VISIBLE);
        logoView.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        setupActionBar();
        final BTNVideoController controller = (BTNVideoController) findViewById(R.id.btn_video_controller);
        CommonVideoView videoView = (CommonVideoView) findViewById(R.id.btn_video_view);
        // The first child of the content frame is the inflated activity layout, passed to the
        // player.
        View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        videoPlayer = new VideoPlayerController(ShowVideosDetailActivity.this, getRequestTag(),
                getSupportFragmentManager(), controller, videoView,
                rootView, false);

        closeButton = (ImageView) findViewById(R.id.closedBtn);
        if (closeButton != null) {
            // The close button is hidden on this screen.
            closeButton.setVisibility(View.GONE);
        }
        titleView = (TextView) findViewById(R.id.comp_media_title);
        descriptionView = (TextView) findViewById(R.id.comp_media_des);
        timeView = (TextView) findViewById(R.id.comp_media_time);

        listView = (PullToRefreshListView) findViewById(R.id.comp_show_videos_list_view);
        emptyView = (TextView) findViewById(R.id.comp_show_videos_list_view_empty);
        showsAd = (ShowsFW) findViewById(R.id.tc_video_player_ad);
        // The ad view from the layout is attached to the player.
        videoPlayer.setAdvertisement(showsAd);
        initBaseViews();
        loadSchoolAds();
        setupList();
    }

    private void setupList() {
        // The related-videos list is wired only on phones; the first search runs 650 ms later
        // through InitialSearchRunnable.
        if (!DeviceUtils.isTablet(ShowVideosDetailActivity.this)) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setOnRefreshListener(new ShowVideosRefreshListener(this));
            listView.setOnItemClickListener(new ShowVideosItemClickListener(this));
            handler = new Handler();
            handler.postDelayed(new InitialSearchRunnable(this), 650);
        }
    }

    final void searchVideos(String seoName, int page, ResultCallback<BTNSearchVideosResponse> callback) {

        // Each call builds a new searcher tagged with the activity's request tag; the response
        // goes to callback.
        VideoSearcher videoSearcher = new VideoSearcher(this, getRequestTag());
        videoSearcher.search(callback, seoName, page);
    }

    private void setEmptyState(boolean empty) {
        if (empty) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a plain-text share whose text is the configured share URL for a program, with title
     * and seoName parameters; both are empty strings when no program is loaded.
     */
    final void updateShareIntent(UIProgram program) {
        if (shareProvider != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            String seoName = "";
            String title = "";
            if (program != null) {
                title = program.getTitle();
            }
            if (program != null) {
                seoName = program.getSeoName();
            }
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT,
                    AppConfig.ShareUrlBuilder.build("nl.service.share", "program",
                            AppConfig.ShareUrlBuilder.ParamsBuilder.create("title", title).put("seoName", seoName)));
            intent.putExtra(Intent.EXTRA_TITLE, title);
            shareProvider.setShareIntent(intent);
        }
    }

    @Override
    public void superOnDestroy() {
        // Releases the player and drops the handler after the base teardown.
        super.superOnDestroy();
        releasePlayer();
        handler = null;
    }

    private void releasePlayer() {
        if (videoPlayer != null) {
            // Stops then releases the player; purchaseHelper is cleared even when there is no
            // player.
            videoPlayer.onActivityStop();
            videoPlayer.stopPlayback();
            videoPlayer.release();
        }
        purchaseHelper = null;
    }


    @Override
    public void onAccessChecked(AccessItem item) {
        // Any current playback is stopped before the new access result is acted on.
        videoPlayer.stopPlayback();
        AccessType type = item.getAccessType();

        switch (type) {
            case FREE:
                AccessibleContent content = item.getContent();
                // FREE plays only when the content is a UIProgram, using the publish-point request
                // it generates.
                if(content != null && content instanceof UIProgram){
                    UIProgram p = (UIProgram)content;
                    NLSPublishPointRequest publishPointRequest = p.generatePPT(this);
                    videoPlayer.play(publishPointRequest, p);
                }
                break;
            case MVPD:

                // MVPD needs granted access and UIProgramDetail content; the request is built with
                // the resource id and token, otherwise the player shows the no-access message.
                if (item.hasAccess()) {
                    String resourceId = item.getResourceId();
                    String mvpdDomain = item.getMvpdDomain();
                    AccessibleContent acontent = item.getContent();
                    if(acontent != null && acontent instanceof UIProgramDetail){
                        UIProgramDetail pd = (UIProgramDetail)acontent;
                        NLSPublishPointRequest publishPointRequest = pd.generatePPT(this, resourceId, item.getToken());
                        videoPlayer.play(publishPointRequest, pd);
                    }
                } else {
                    videoPlayer.showError(getString(R.string.ADOBE_HAS_NO_ACCESS));
                }
                break;

            case PLUS:

                // -1 marks content that is neither a UIProgram nor a UIProgramDetail; access is
                // requested only when a real id was found.
                int programId = -1;
                if (item != null) {
                    AccessibleContent ac = item.getContent();
                    if (ac != null) {
                        if (ac instanceof UIProgram) {
                            programId = ((UIProgram) ac).getId();
                        } else if (ac instanceof UIProgramDetail) {
                            programId = ((UIProgramDetail) ac).getId();
                        }

                        if (programId != -1) {

                            purchaseHelper.requestAccess(this, videoPlayer, programId, type);
                        }
                    }
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first; the default back runs only when the player does
        // not handle it.
        if (!videoPlayer.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void showDetail(UIProgramDetail detail) {
        // Overwrites the title and description with the fetched detail; null is ignored.
        if (detail != null) {
            titleView.setText(detail.getTitle());
            descriptionView.setText(detail.getDescription());
        }
    }

    /**
     * Finds the current program by id with a linear search and selects it, passing index + 1 to
     * the inner ListView: a match at index 2 selects row 3. The adapter is notified even with no
     * match, and must already exist.
     */
    public void scrollToProgram(List<UIProgram> programs) {

        if (program != null && programs != null) {

            int index = -1;
            for (int i = 0; i < programs.size(); i++) {
                if (programs.get(i).getId() == program.getId()) {
                    index = i;
                    break;
                }
            }

            if (listView != null && index >= 0) {
                ListView lv = listView.getRefreshableView();
                lv.setSelection(index + 1);
            }
            adapter.notifyDataSetChanged();
        }
    }

    class SearchCallback implements ResultCallback<BTNSearchVideosResponse> {

        /**
         * Kept to choose between replacing the list (page 1) and appending (later pages).
         */
        private int requestedPage;

        public SearchCallback(int requestedPage) {
            this.requestedPage = requestedPage;
        }

        @Override
        public void onRequestStarted(RequestResult result) {

        }

        @Override
        public void onSearchSuccess(BTNSearchVideosResponse response, RequestResult result) {
            List<BTNProgram> btnPrograms = response.getPrograms();
            if (requestedPage == 1) {
                // An empty first page shows the empty view and returns, leaving the list and
                // adapter untouched.
                if (btnPrograms == null || btnPrograms.size() == 0) {
                    setEmptyState(true);
                    return;
                } else {
                    setEmptyState(false);
                }
            }

            BTNPaging paging = response.getPaging();
            // Without paging data both default to 1, which allows only pull-from-start. With
            // paging, page 2 of 5 keeps both directions so more can load, while page 5 of 5 allows
            // only refresh from the start.
            int totalPage = 1;
            int currPage = 1;
            if (paging != null) {
                totalPage = paging.getTotalPages();
                currPage = paging.getPageNumber();
            }
            if (currPage < totalPage) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

            List<UIProgram> uiPrograms = new ProgramConverter().convert(btnPrograms);
            if (requestedPage == 1) {
                programs = uiPrograms;
            } else {
                if (uiPrograms != null) {
                    programs.addAll(uiPrograms);
                }
            }

            // Ends the refresh indicator and stamps the last-updated label.
            if (listView != null)
                updateRefreshTime();

            if (adapter == null) {
                adapter = ShowVideosDetailActivity.this.new ProgramAdapter(programs, true);
                if (listView != null)
                    listView.setAdapter(adapter);
            } else {
                adapter.setPrograms(programs, true);
                adapter.notifyDataSetChanged();
            }

            scrollToProgram(programs);
            // Records the page number the server reported on the adapter.
            adapter.setPageNumber(currPage);
        }

        @Override
        public void onSearchError(RequestResult result) {
            // Any error shows the empty view, including on later pages.
            setEmptyState(true);
        }
    }

    /**
     * Binds UIProgram rows; listMode picks the list or grid row layout and item ids are positions.
     */
    protected class ProgramAdapter extends BaseAdapter {
        private List<UIProgram> programs;
        private boolean listMode;
        private int pageNumber;

        public ProgramAdapter(List<UIProgram> programs, boolean listMode) {
            setPrograms(programs, listMode);
        }

        public void setPrograms(List<UIProgram> programs, boolean listMode) {
            this.programs = programs;
            this.listMode = listMode;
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
            return programs != null ? programs.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            ProgramItemHolder holder;
            // Inflates and tags a new row with its holder only when no recycled view is given;
            // otherwise reuses the holder from the tag.
            if (convertView == null) {
                view = getLayoutInflater().inflate(listMode ? R.layout.item_show_videos : R.layout.item_show_videos_grid_view, parent,
                        false);
                holder = new ProgramItemHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ProgramItemHolder) view.getTag();
            }
            UIProgram program = getProgram(position);
            // Tablets bind each row without the current program; phones pass the activity's
            // current program along with each row.
            if (DeviceUtils.isTablet(ShowVideosDetailActivity.this))
                holder.bind(program, null);
            else
                holder.bind(program, ShowVideosDetailActivity.this.program);
            return view;
        }

        public int getPageNumber() {
            return pageNumber;
        }

        public void setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
        }


    }

    /**
     * 设置列表刷新时间
     */
    public void updateRefreshTime() {
        // Ends the pull-to-refresh animation and sets the label to "Last Updated: " plus the
        // current time in "MM/dd HH:mm z" format.
        listView.onRefreshComplete();
        Date now = new Date();

        String lastUpdateTime = DateModule.DateFormatter.format(now, "MM/dd HH:mm z");
        listView.getLoadingLayoutProxy().setLastUpdatedLabel("Last Updated: " + lastUpdateTime);
    }
}
