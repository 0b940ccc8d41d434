/*
 * Abstract screen that pairs a video player with a day-by-day program guide list and a channel
 * request that prepares live playback. onActivityCreated sets up the views and player, builds the
 * guide loader, reads the allowed day range from configuration and the seo name from the
 * arguments, and registers receivers; subclasses then call loadEpgForDate and loadChannel. Guide
 * results pass through EpgLoadCallback into EpgAdapter, selectLiveEpg picks the first live entry
 * as currentEpg, and the subclass's displayEpg shows it. ChannelLoadTask fetches the channel in
 * the background, hands it to PlaybackHelper and reports its access type to the activity, and
 * access results then either play a free channel or reload it.
 */
package com.garlavo.btn2go.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.access.AccessItem;
import com.garlavo.btn2go.application.access.AccessibleContent;
import com.garlavo.btn2go.application.AppContainer.ApiManager;
import com.garlavo.btn2go.application.nlservices.request.BTNChannelRequest;
import com.garlavo.btn2go.application.nlservices.response.BTNChannelResponse;
import com.garlavo.btn2go.bean.UIChannel;
import com.garlavo.btn2go.bean.UILiveEpg;
import com.garlavo.btn2go.bean.origin.live.LiveEpg;
import com.garlavo.btn2go.dao.mapper.ChannelMapper;
import com.garlavo.btn2go.dao.mapper.LiveEpgMapper;
import com.garlavo.btn2go.event.EventBus;
import com.garlavo.btn2go.loader.EpgLoader;
import com.garlavo.btn2go.player.BTNVideoController;
import com.garlavo.btn2go.player.VideoPlayerController;
import com.garlavo.btn2go.ui.activity.BTNBaseActivity;
import com.garlavo.btn2go.ui.callback.AccessTypeListener;
import com.garlavo.btn2go.ui.widget.LoadingLayout;
import com.garlavo.btn2go.util.DeviceUtils;
import com.garlavo.btn2go.util.PlaybackHelper;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.engine.application.manager.DateModule;
import com.garlavo.engine.ui.fragment.BaseFragment;
import com.garlavo.engine.ui.callback.RequestResult;
import com.garlavo.engine.ui.callback.ResultCallback;
import com.garlavo.media.control.impl.CommonVideoView;
import com.garlavo.media.control.widget.CheckableLinearLayout;
import com.garlavo.library.network.error.NetworkError;
import com.garlavo.services.NLSException;
import com.garlavo.services.request.NLSPublishPointRequest;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public abstract class WatchBTNFragmentBase extends BTNBaseContentFragment<LoadingLayout>
        implements View.OnClickListener, LoadingLayout.RetryListener {

    /**
     * Stays null when the layout has no BTNVideoController or no activity is attached, so every
     * use below checks for null first.
     */
    VideoPlayerController player;

    private TextView dateText;
    private ImageView previousButton, nextButton, closedButton;
    private ListView epgList;
    private EpgAdapter epgAdapter;

    /**
     * Date of the latest guide request, set only in loadEpgForDate; the previous and next buttons
     * step one day from it.
     */
    private Date currentDate;
    private UIChannel currentChannel;
    /**
     * Set by selectLiveEpg only when a live entry exists, so it keeps its old value when a loaded
     * list has none.
     */
    private UILiveEpg currentEpg;

    /**
     * Day counts read once from configuration in loadEpgRange; getMinDate and getMaxDate build the
     * navigable range from them.
     */
    private int preDays, nextDays;

    private ShareActionProvider shareProvider;

    private ChannelLoadTask channelTask;
    private EpgLoader epgLoader;

    private PlaybackHelper playbackHelper = new PlaybackHelper();

    private BroadcastReceiver loginReceiver;

    private String seoName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Order matters: initViews finds dateText and player before updateDateText uses them, the
     * loader and range exist before any subclass calls loadEpgForDate, and seoName is set before
     * loadChannel starts a channel request.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        updateDateText();
        createEpgLoader();
        loadEpgRange();
        loadSeoName();
        registerReceivers();
        registerLoginReceiver();
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        // Acts only once a player exists, the activity listens for access changes and a channel
        // has been loaded; the channel is fetched again only when the user is logged in and the
        // intent carries a true purchase-success extra.
        if (player != null && getActivity() instanceof AccessTypeListener && currentChannel != null) {
            ((AccessTypeListener) getActivity())
                    .onAccessTypeChanged(currentChannel.getAccessType());
            if (ApiManager.getDefault().isLoggedIn()
                    && intent.getBooleanExtra("com.garlavo.btn.intent.extra.EXTRA_PURCHASE_SUCCESS", false)) {
                loadChannel();
            }
        }
    }

    private void registerLoginReceiver() {
        // Forwards each local login touch-down broadcast to the player, with this fragment passed
        // in.
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (player != null) {
                    player.onLoginTouchDown(WatchBTNFragmentBase.this);
                }
            }
        };
        IntentFilter filter = new IntentFilter(
                "com.garlavo.btn.intentfilter.FILTER_BTN_MVPD_LOGIN_TOUCH_DOWN");
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app arrive;
        // onDestroyView unregisters it.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(loginReceiver, filter);
    }

    private void unregisterLoginReceiver() {
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(loginReceiver);
        loginReceiver = null;
    }

    @Override
    public void onDestroyView() {
        unregisterLoginReceiver();
        super.onDestroyView();
    }

    @Override
    public void loadData() {
        super.loadData();
        // Runs after the base class loads, posting this fragment itself on the EventBus.
        EventBus.post(this);
    }

    private void loadSeoName() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The menu entry passed in the arguments supplies the seoName parameter that
            // ChannelLoadTask sends with its request.
            com.garlavo.engine.application.menu.MenuItem menuEntry = (com.garlavo.engine.application.menu.MenuItem) bundle.getSerializable("com.garlavo.neuvideo.intent.extra.MENU_ID");
            if (menuEntry != null) {
                seoName = menuEntry.getParam("seoName");
            }
        }
        // TextUtils.isEmpty also covers null, so missing arguments, a missing menu entry or an
        // absent parameter all fall back to "btnlive".
        if (TextUtils.isEmpty(seoName)) {
            seoName = "btnlive";
        }

    }

    private void loadEpgRange() {
        final String mark = "nl.btn.feed.epg";
        // Integer.valueOf throws NumberFormatException if a configured value is missing or not
        // numeric. For example, preToday 3 and nextToday 2 let the user step three days back and
        // two days forward.
        preDays = Integer.valueOf(AppConfig.ShareUrlBuilder.getValue(mark, "preToday"));
        nextDays = Integer.valueOf(AppConfig.ShareUrlBuilder.getValue(mark, "nextToday"));
    }

    private void updateDateText() {
        // Only the label is set here; the list for that day is loaded when a subclass calls
        // loadEpgForDate.
        dateText.setText(formatDate(getToday()));
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.news_menu, menu);
        MenuItem item = menu.findItem(R.id.menu_item_share);
        // The provider is null when the share item has no ShareActionProvider, and then no share
        // intent is set.
        shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        if (shareProvider != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, AppConfig.ShareUrlBuilder.getValue("nl.service.share", "btnlive"));
            intent.putExtra(Intent.EXTRA_TITLE, "BTN_LIVE");
            shareProvider.setShareIntent(intent);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPause() {
        // Binding the mini controller on pause and unbinding it on resume means it is bound only
        // while this screen is not in the foreground.
        if (getActivity() instanceof BTNBaseActivity) {
            ((BTNBaseActivity) getActivity()).bindMiniController();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
        if (getActivity() instanceof BTNBaseActivity) {
            ((BTNBaseActivity) getActivity()).unbindMiniController();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (player != null) {
            player.onStart();
        }
    }

    @Override
    public void onStop() {
        if (player != null) {
            player.onStop();
        }
        super.onStop();
    }

    private void initViews() {
        View contentView = getView();

        // updateDateText and the day buttons use dateText with no null check, so the layout needs
        // this view.
        dateText = (TextView) contentView.findViewById(R.id.comp_game_calendar_date);

        previousButton = (ImageView) contentView.findViewById(R.id.comp_game_calendar_previous);
        if (previousButton != null) {
            previousButton.setOnClickListener(this);
        }

        nextButton = (ImageView) contentView.findViewById(R.id.comp_game_calendar_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        CommonVideoView videoView = (CommonVideoView) contentView.findViewById(R.id.btn_video_view);

        BTNVideoController videoController = (BTNVideoController) contentView
                .findViewById(R.id.btn_video_controller);

        // The player is built only when the controller view exists and an activity is attached.
        if (videoController != null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                player = new VideoPlayerController(activity, getRequestQueue(),
                        getActivity().getSupportFragmentManager(), videoController, videoView,
                        contentView, false);
            }
        }


        epgList = (ListView) contentView.findViewById(R.id.btn_base_content);

        closedButton = (ImageView) contentView.findViewById(R.id.closedBtn);
        if (closedButton != null) {
            closedButton.setVisibility(View.GONE);
        }
        // The loading layout in android.R.id.empty calls back onRetry, which reloads today's
        // guide.
        LoadingLayout loadingLayout = (LoadingLayout) contentView.findViewById(android.R.id.empty);
        if (loadingLayout != null) {
            loadingLayout.setOnRetryListener(this);
        }
        ImageView actionButton = player != null ? player.getActionButton() : null;
        if (actionButton != null) {
            // A tap on the player's action button only shows the player's loading indicator.
            actionButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    player.showLoading();

                }
            });
        }
    }

    private void createEpgLoader() {
        this.epgLoader = new EpgLoader(getActivity(), getRequestQueue());
    }

    /**
     * Ignored until createEpgLoader has run. currentDate moves before the request, so the day
     * buttons step from the requested day even if the load fails.
     */
    protected void loadEpgForDate(Date date, boolean isRefresh) {
        if (epgLoader != null) {
            currentDate = date;
            epgLoader.load(new EpgLoadCallback(isRefresh), date);
        }
    }

    /**
     * The previous task is cancelled before a new one starts, so channelTask only ever refers to
     * the latest request.
     */
    protected void loadChannel() {
        cancelChannelTask();
        channelTask = new ChannelLoadTask();
        channelTask.execute();
    }

    private void cancelChannelTask() {
        if (channelTask != null) {
            channelTask.cancel();
            channelTask = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comp_game_calendar_previous:
                // With preDays 3 the minimum is now minus four days, so the first three steps back
                // pass; the fourth day keeps the earlier time of the first load and usually falls
                // just before that minimum. The update calls then look one further step from the
                // new currentDate and grey out a button whose next step would leave the range.
                Date date = getPreviousDay(currentDate);
                if (isAfterMinDate(date)) {
                    enablePreviousButton();

                    dateText.setText(formatDate(date));
                    loadEpgForDate(date, true);
                }
                updatePreviousButton();
                updateNextButton();
                break;
            case R.id.comp_game_calendar_next:
                date = getNextDay(currentDate);
                // With nextDays 2 the maximum is now plus two days, so today plus one and plus two
                // pass, and today plus three is after it.
                if (isBeforeMaxDate(date)) {
                    enableNextButton();

                    dateText.setText(formatDate(date));
                    loadEpgForDate(date, true);
                }
                updateNextButton();
                updatePreviousButton();
                break;
            default:
                break;
        }
    }

    private void updateNextButton() {
        if (!isBeforeMaxDate(getNextDay(currentDate))) {
            disableNextButton();
        } else {
            enableNextButton();
        }
    }

    private void updatePreviousButton() {
        if (!isAfterMinDate(getPreviousDay(currentDate))) {
            disablePreviousButton();
        } else {
            enablePreviousButton();
        }
    }

    private boolean isBeforeMaxDate(Date date) {
        // The bound is inclusive: a date equal to the maximum still counts as in range.
        return !date.after(getMaxDate());
    }

    private void disableNextButton() {
        // The disabled state changes the drawable and makes the button non-clickable; the enable
        // methods undo both.
        nextButton.setImageResource(R.drawable.comp_calendar_right_dn);
        nextButton.setClickable(false);
    }

    private void enableNextButton() {
        nextButton.setImageResource(R.drawable.comp_calendar_right_state);
        nextButton.setClickable(true);
    }

    private void disablePreviousButton() {
        previousButton.setImageResource(R.drawable.comp_calendar_left_dn);
        previousButton.setClickable(false);
    }

    private void enablePreviousButton() {
        previousButton.setImageResource(R.drawable.comp_calendar_left_state);
        previousButton.setClickable(true);
    }

    private boolean isAfterMinDate(Date date) {
        // Inclusive as well: only a date strictly before the minimum fails.
        return !date.before(getMinDate());
    }

    private String formatDate(Date date) {
        // Tablets get the short month form in upper case, phones the full weekday form; both use
        // the configured time zone and the US locale.
        return DeviceUtils.isTablet(getActivity())
                ? DateModule.DateFormatter
                .format(date, "MMM d, yyyy", TimeZone.getTimeZone(AppConfig.ShareUrlBuilder.getParam("timezone")),
                Locale.US, DateModule.TextCase.UPPER_CASE)
                : DateModule.DateFormatter
                .format(date, "EEEE, MMMM d, yyyy", TimeZone.getTimeZone(AppConfig.ShareUrlBuilder.getParam("timezone")),
                Locale.US, DateModule.TextCase.NORMAL);
    }

    /**
     * Protected so subclasses can override it; the date label, range bounds and retry all go
     * through it.
     */
    protected Date getToday() {
        return new Date();
    }

    protected Date getNextDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries over month and year ends and keeps the time of day.
        calendar.add(Calendar.DATE, 1);
        return calendar.getTime();
    }

    protected Date getPreviousDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -1);
        return calendar.getTime();
    }

    protected Date getMinDate() {
        Calendar calendar = Calendar.getInstance();
        // The bound is taken from the time of each call, not from currentDate.
        calendar.setTime(getToday());
        // one day further back than the configured "preToday" count
        calendar.add(Calendar.DATE, -preDays - 1);
        return calendar.getTime();
    }

    protected Date getMaxDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getToday());
        // Uses the same time of day as now, nextDays days ahead.
        calendar.add(Calendar.DATE, nextDays);
        return calendar.getTime();
    }

    /**
     * isRefresh is the flag from loadEpgForDate. It changes only how the empty view behaves at load
     * start.
     */
    private class EpgLoadCallback implements ResultCallback<List<LiveEpg>> {

        private boolean isRefresh;

        public EpgLoadCallback(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        public void onLoadStart(RequestResult status) {
            // Silent loads leave the views as they are; a refresh hides the content and the empty
            // view's message, while a first load keeps the content shown.
            if (!status.isSilent()) {
                if (isRefresh) {
                    setContentShown(false);
                    if (getEmptyView() != null) {
                        getEmptyView().setMessageShown(false);
                    }
                } else {
                    setContentShown(true);
                }
            }
        }

        @Override
        public void onLoadSuccess(List<LiveEpg> epgs, RequestResult status) {
            setContentShown(true);

            List<UILiveEpg> uilist = new LiveEpgMapper().convert(epgs);
            // The adapter is created and bound on the first success; later loads swap its list and
            // notify the list view instead.
            if (WatchBTNFragmentBase.this.epgAdapter == null) {
                WatchBTNFragmentBase.this.epgAdapter = new EpgAdapter(uilist);
                WatchBTNFragmentBase.this.epgList.setAdapter(WatchBTNFragmentBase.this.epgAdapter);
            } else {
                WatchBTNFragmentBase.this.epgAdapter.setEpgs(uilist);
                WatchBTNFragmentBase.this.epgAdapter.notifyDataSetChanged();
            }

            // displayEpg receives currentEpg after selection, which may still come from an earlier
            // list when the new one has no live entry.
            selectLiveEpg(uilist);
            displayEpg(currentEpg);
        }

        @Override
        public void onLoadFailed(RequestResult status) {
            // A silent failure keeps the content visible, but the empty view's message is shown
            // either way.
            if (!status.isSilent()) {
                setContentShown(false);
            }
            if (getEmptyView() != null) {
                getEmptyView().setMessageShown(true);
            }
        }
    }

    /**
     * select one live epg
     */
    public void selectLiveEpg(List<UILiveEpg> epgs) {
        // Picks the first live entry. For example, with [ended, live, upcoming] currentEpg becomes
        // the second entry and the list scrolls to position 1; with no live entry it scrolls to 0.
        int position = 0;
        for (int i = 0; i < epgs.size(); i++) {
            UILiveEpg epg = epgs.get(i);
            if (epg.islive()) {
                currentEpg = epg;
                position = i;
                break;
            }
        }
        if (epgList != null) {
            epgList.setSelection(position);
        }
    }

    @Override
    public void onRetry(LoadingLayout loadingLayout) {
        // Retry always reloads today, not the day shown before the failure.
        loadEpgForDate(getToday(), true);
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.onDestroy();
            player.release();
            player.onStop();
        }
        super.onDestroy();
    }

    /**
     * Called after each successful guide load with currentEpg, which may be null if no list has
     * had a live entry.
     */
    protected abstract void displayEpg(UILiveEpg epg);

    private class EpgAdapter extends BaseAdapter {

        private List<UILiveEpg> epgs;

        public EpgAdapter(List<UILiveEpg> epgs) {
            setEpgs(epgs);
        }

        public void setEpgs(List<UILiveEpg> epgs) {
            this.epgs = epgs;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return epgs != null ? epgs.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getEpgAt(position);
        }

        public UILiveEpg getEpgAt(int position) {
            return epgs != null ? epgs.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            UILiveEpg uiLiveEpg = getEpgAt(position);
            // Only the live entry can be selected in the list.
            return uiLiveEpg.islive();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final EpgViewHolder holder;
            // Rows are recycled; the holder is kept in the view's tag so a reused row skips the
            // findViewById lookups.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater()
                        .inflate(R.layout.item_live_epg, parent, false);
                holder = new EpgViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (EpgViewHolder) convertView.getTag();
            }

            holder.bindEpg(getEpgAt(position), currentEpg);
            return convertView;
        }

    }

    private class EpgViewHolder {
        private TextView startTimeText;
        private TextView titleText;
        private TextView descriptionText;
        private CheckableLinearLayout itemLayout;

        public EpgViewHolder(View view) {
            startTimeText = (TextView) view.findViewById(R.id.item_live_epg_start_time);
            titleText = (TextView) view.findViewById(R.id.item_live_epg_title);
            descriptionText = (TextView) view.findViewById(R.id.item_live_epg_des);
            // Lets links in the HTML description respond to taps.
            descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
            if (view instanceof CheckableLinearLayout) {
                itemLayout = (CheckableLinearLayout) view;
            }
        }

        public void bindEpg(UILiveEpg epg, UILiveEpg currentEpg) {
            // Compares by identity, so only the very object chosen by selectLiveEpg from the
            // current list is checked.
            boolean isCurrentEpg = isSameEpg(epg, currentEpg);
            if (itemLayout != null) {
                itemLayout.setChecked(isCurrentEpg);
            }
            if (epg != null) {
                // The cell shows the formatted start time, a line break, then the end time.
                StringBuffer sb = new StringBuffer(16).append(
                        getString(R.string.ITEM_LIVE_EPG_ST, epg.getStartTime())).append("\n")
                        .append(epg.getEndTime());

                startTimeText.setText(sb.toString());
                titleText.setText(epg.getTitle());

                descriptionText.setText(Html.fromHtml(epg.getDescription()));
                Typeface typeface;
                // Tablets keep the description visible with the regular font; phones hide it and
                // set the bold font, which applies only to the description.
                if (DeviceUtils.isTablet(getActivity())) {
                    titleText.setVisibility(View.VISIBLE);
                    typeface = Typeface.createFromAsset(getActivity().getAssets(),
                            "fonts/Raleway-Regular.ttf");
                } else {
                    titleText.setVisibility(View.VISIBLE);
                    descriptionText.setVisibility(View.GONE);
                    typeface = Typeface.createFromAsset(getActivity().getAssets(),
                            "fonts/Raleway-Bold.ttf");
                }
                if (typeface != null) {
                    descriptionText.setTypeface(typeface);
                }
            }
        }

        private boolean isSameEpg(UILiveEpg epg, UILiveEpg currentEpg) {
            return (currentEpg != null && epg == currentEpg);
        }
    }

    private class ChannelLoadTask extends BaseFragment.FragmentTask {

        @Override
        protected boolean onPreExecute(boolean cancel) {
            // Shows the player's loading indicator before the background request starts.
            player.showLoading();
            return true;
        }

        @Override
        protected void onPostExecute(Object data, boolean cancel) {
            onChannelLoaded((BTNChannelResponse) data, cancel);
        }

        @Override
        protected Object doInBackground() {
            return requestChannel();
        }

        protected BTNChannelResponse requestChannel() {
            BTNChannelRequest request = new BTNChannelRequest(seoName);
            BTNChannelResponse response = null;
            try {
                // An NLSException is printed and swallowed, so onChannelLoaded then receives a
                // null response.
                response = ApiManager.getDefault().execute(request);
            } catch (NLSException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onError(NetworkError error, boolean cancel) {
            player.hideLoading();
            // A network error ends the loading and shows the stream-not-prepared message in the
            // player.
            player.showError(getString(R.string.LIVE_STREAM_NOT_PREPARED));
        }

        protected void onChannelLoaded(BTNChannelResponse response, boolean canceled) {
            player.hideLoading();
            UIChannel channel = new ChannelMapper().convert(response);
            // Playback is prepared before currentChannel is stored, and the access type is then
            // reported to the activity if it listens.
            playbackHelper.prepare(WatchBTNFragmentBase.this, player, channel);
            currentChannel = channel;
            if (getActivity() instanceof AccessTypeListener && currentChannel != null) {
                ((AccessTypeListener) getActivity())
                        .onAccessTypeChanged(currentChannel.getAccessType());
            }
        }
    }

    @Override
    public void onResultReceived(AccessItem accessItem) {
        super.onResultReceived(accessItem);
        // FREE content that is a UIChannel plays at once through its publish point request; PLUS
        // reloads the channel; other types are ignored.
        AccessibleContent.AccessType type = accessItem.getAccessType();
        switch (type) {
            case FREE:
                AccessibleContent content = accessItem.getContent();
                if (content != null) {
                    if (content instanceof UIChannel) {
                        UIChannel uiChannel = (UIChannel) content;
                        NLSPublishPointRequest request = uiChannel.generatePPT(getActivity());
                        if (player != null) {
                            player.play(request, uiChannel);
                        }
                    }
                }
                break;
            case PLUS:
                loadChannel();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when the player consumed the back press; otherwise the base class decides.
     */
    @Override
    public boolean isReady() {
        // the player gets the first chance to handle it
        return player != null && player.handleBackPressed() ? true : super.isReady();
    }
}
