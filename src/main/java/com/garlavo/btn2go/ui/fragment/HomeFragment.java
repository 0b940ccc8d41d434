/*
 * Builds the home screen: an endless, self-advancing gallery of dynamic leads above either a menu
 * list (menu layout) or lists of games, videos and headlines. Views are bound once the activity is
 * created, then HomeContentManager and HeadLinesManager load data and the result callbacks create
 * or refresh the adapters. Which layout is in use shows in which list fields are non-null, and
 * callbacks and receivers check those fields before touching them. Local broadcasts for score,
 * game, login and subscription changes re-render or reload content, and taps go through
 * PlaybackHelper or the hosting activity's MenuSelectListener.
 */
package com.garlavo.btn2go.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.access.AccessItem;
import com.garlavo.btn2go.application.access.AccessibleContent;
import com.garlavo.android.adobepass.ThinAdobePassAccount;
import com.garlavo.btn2go.application.AppContainer.ApiManager;
import com.garlavo.btn2go.bean.UIDLContainer;
import com.garlavo.btn2go.bean.UIDynamicLead;
import com.garlavo.btn2go.bean.UIGame;
import com.garlavo.btn2go.bean.UIHeadLine;
import com.garlavo.btn2go.bean.UIProgram;
import com.garlavo.btn2go.bean.UIProgramDetail;
import com.garlavo.btn2go.event.EventBus;
import com.garlavo.btn2go.manager.HeadLinesManager;
import com.garlavo.btn2go.manager.HomeContentManager;
import com.garlavo.btn2go.ui.adapter.BaseItemAdapter;
import com.garlavo.btn2go.ui.adapter.GameItemHolder;
import com.garlavo.btn2go.ui.adapter.ProgramItemHolder;
import com.garlavo.btn2go.ui.widget.BTNGallery;
import com.garlavo.btn2go.ui.widget.GalleryDotsView;
import com.garlavo.btn2go.ui.widget.LoadingLayout;
import com.garlavo.btn2go.util.DeviceUtils;
import com.garlavo.btn2go.util.PlaybackHelper;
import com.garlavo.common.image.ImageCacheProvider;
import com.garlavo.engine.application.menu.MenuItem;
import com.garlavo.engine.application.manager.ContentModule;
import com.garlavo.engine.ui.callback.RequestResult;
import com.garlavo.engine.ui.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its content through a LoadingLayout and is that layout's retry listener, so a failed
 * dynamic-lead load can be retried from the error view.
 */
public class HomeFragment extends BTNBaseContentFragment<LoadingLayout> implements LoadingLayout.RetryListener {

    /**
     * Auto-advance interval for the gallery: 15 * 1000 = 15000 ms, so the gallery moves one lead
     * every 15 seconds.
     */
    final static int REFRESH_DL_DELAY = 15 * 1000;//ms
    /**
     * The "what" code of the one message refreshHandler posts to itself, also used to cancel
     * pending ticks.
     */
    final static int REFRESH_DL_MSG = 0;

    /**
     * Endless gallery of dynamic leads, paged by refreshHandler and mirrored by galleryDots.
     */
    private BTNGallery galleryView;

    /**
     * Set only when DeviceUtils.useMenuLayout is true; otherwise it stays null.
     */
    private ListView menuList;
    MenuAdapter menuAdapter;

    /**
     * Set only in the non-menu layout, like gamesList and videosList, so a null value means the
     * menu layout is showing.
     */
    ListView headlineList;
    HeadLineAdapter headlineAdapter;

    ListView gamesList;
    GameAdapter gameAdapter;

    private GridView videosList;
    ProgramAdapter programAdapter;

    private TextView videosTitle;

    private TextView videosMore;
    private TextView gamesMore;
    private TextView headlinesMore;

    /**
     * Child items of the dynamic menu, read by loadMenuItems before any view or adapter needs
     * them.
     */
    List<MenuItem> menuItems;
    GalleryDotsView galleryDots;
    /**
     * Created by the first successful dynamic-lead load and nulled in onDestroyView, so it can be
     * null while views exist.
     */
    DynamicLeadAdapter dynamicLeadAdapter;
    /**
     * Loads dynamic leads and games; it exists only between onAttach and onDetach.
     */
    HomeContentManager leadPresenter;

    private HeadLinesManager newsPresenter;
    /**
     * Value of the NEWS_SCHOOL_NAME argument, passed to loadHeadLines; it stays null when the
     * fragment has no arguments.
     */
    private String schoolName;
    /**
     * Created only when the games list exists; registered in registerGameReceivers and
     * unregistered in onDestroyView.
     */
    private BroadcastReceiver scoresReceiver;
    private BroadcastReceiver checkGamesReceiver;

    /**
     * Shared helper that starts playback of games and programs, or shows the MVPD login, on behalf
     * of this fragment.
     */
    private PlaybackHelper accessHandler;

    public HomeFragment() {
        super();
        accessHandler = new PlaybackHelper();
    }

    /**
     * Implemented by the hosting activity to open a menu section; menu taps call it with null
     * args, and only when the activity implements it.
     */
    public interface MenuSelectListener {
        void onMenuSelected(MenuItem menuItem, Bundle args);
    }

    /**
     * Registers with EventBus after the base load, so the fragment also receives events posted on
     * that bus.
     */
    @Override
    public void loadData() {
        super.loadData();
        EventBus.register(this);
    }

    /**
     * The presenters need the activity and the base executor. They are created here because
     * bindContent, run later from onActivityCreated, calls them straight away.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        leadPresenter = new HomeContentManager(getActivity(), getExecutor());
        newsPresenter = new HeadLinesManager(getActivity(), getExecutor());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * Binding waits until the activity exists, because bindViews reads DeviceUtils layout flags
     * and the activity's layout inflater.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews(getView());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            schoolName = arguments.getString("com.garlavo.btn.intent.extra.NEWS_SCHOOL_NAME");
        }
    }

    /**
     * Finds every view and wires its listener, then starts loading. Menu items must be loaded
     * first, because both the video title lookup and the MenuAdapter read menuItems.
     */
    private void bindViews(View parent) {
        LoadingLayout layout = (LoadingLayout) parent.findViewById(android.R.id.empty);
        layout.setOnRetryListener(this);

        loadMenuItems();

        galleryView = (BTNGallery) parent.findViewById(R.id.dl_viewpager);
        galleryView.setSoundEffectsEnabled(false);
        galleryDots = (GalleryDotsView) parent.findViewById(R.id.gallery_dots);
        bindGalleryListeners();

        // Only one branch's views are bound; the other branch's fields stay null, and later code
        // uses that to tell the layouts apart.
        if (DeviceUtils.useMenuLayout(getActivity())) {
            menuList = (ListView) parent.findViewById(R.id.menu_list);
            menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    MenuItem menuItem = menuAdapter.getMenu(position);
                    FragmentActivity activity = getActivity();
                    // Menu taps are forwarded only when the activity implements
                    // MenuSelectListener; otherwise they are ignored.
                    if (menuItem != null && activity instanceof MenuSelectListener) {
                        ((MenuSelectListener) activity).onMenuSelected(menuItem, null);
                    }
                }
            });
        } else {

            videosTitle = (TextView) parent.findViewById(R.id.videos_title);

            videosMore = (TextView) parent.findViewById(R.id.videos_more);
            gamesMore = (TextView) parent.findViewById(R.id.games_more);
            headlinesMore = (TextView) parent.findViewById(R.id.headlines_more);

            headlineList = (ListView) parent.findViewById(R.id.headline_list);
            videosList = (GridView) parent.findViewById(R.id.videos_list);
            gamesList = (ListView) parent.findViewById(R.id.games_list);

            // Scans all items without stopping early, so if two items share the "kVideos" id, the
            // last one gives the title.
            MenuItem videoMenu = null;
            for (MenuItem menu : menuItems) {
                if (TextUtils.equals(menu.getId(), "kVideos")) {
                    videoMenu = menu;
                }
            }
            if (videoMenu != null) {
                videosTitle.setText(videoMenu.getTitle());
            }

            // Game rows pass the UIGame to PlaybackHelper, which decides what to play or what
            // access prompt to show.
            gamesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    UIGame game = gameAdapter.getGame(position);
                    accessHandler.playGame(HomeFragment.this, game);
                }
            });

            videosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    UIProgram program = programAdapter.getProgram(position);
                    accessHandler.playProgram(HomeFragment.this, program);
                }
            });

            // Headlines open their link in an external viewer; rows with no link do nothing.
            headlineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    UIHeadLine headLine = headlineAdapter.getItem(position);
                    if (headLine != null && !TextUtils.isEmpty(headLine.getLinkURL())) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(headLine.getLinkURL())));
                    }
                }
            });

            videosMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMenuByKey("kVideos");
                }
            });

            gamesMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMenuByKey("kGames");
                }
            });

            // The "more" headlines link comes from a string resource, not from the loaded data.
            headlinesMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.HEADLINES_LINK))));
                }
            });
        }
        // Content loads and receivers register only after every listener is in place, so the first
        // results land on fully wired views.
        bindContent();
        registerGameReceivers();
    }

    /**
     * Wires the gallery: selection keeps the dots in step, and taps act on the lead according to
     * its type.
     */
    private void bindGalleryListeners() {
        galleryView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Gallery positions run up to Integer.MAX_VALUE, so they are folded back onto a
                // dot index; with 5 leads, position 12 lights dot 2.
                galleryDots.setCurrentPage(dynamicLeadAdapter.toPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        galleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through DynamicLeadAdapter.getItem, which already wraps
                // the raw position onto the real lead list.
                UIDynamicLead lead = (UIDynamicLead) parent.getItemAtPosition(position);
                UIDynamicLead.Type type = lead.getType();
                // GAME and PROGRAM leads without their payload are ignored, LINK opens a non-empty
                // URL in a viewer, and any other type does nothing.
                switch (type) {
                    case GAME:
                        final UIGame game = lead.getGame();
                        if (game == null) {
                            return;
                        }
                        accessHandler.playGame(HomeFragment.this, game);
                        break;
                    case LINK:
                        if (!TextUtils.isEmpty(lead.getLink())) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(lead.getLink())));
                        }
                        break;
                    case PROGRAM:
                        UIProgramDetail programDetail = lead.getProgramDetail();
                        if (programDetail == null) {
                            return;
                        }
                        accessHandler.playProgramDetail(HomeFragment.this, programDetail);
                        break;
                    default:

                }
            }
        });
    }


    /**
     * The scores receiver exists only with a games list. The base receivers, then the game-refresh
     * receiver, are registered either way.
     */
    private void registerGameReceivers() {
        if (gamesList != null) {
            scoresReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (gameAdapter != null) {
                        // Only redraws the rows, so each GameItemHolder binds the current scores
                        // again; no new data is fetched.
                        gameAdapter.notifyDataSetChanged();
                    }
                }
            };
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(scoresReceiver, new IntentFilter("com.garlavo.btn.intentfilter.FILTER_SHOW_SCORES_CHANGED"));
        }
        // Base-class registration; it sets up the broadcasts that arrive in onBroadcastReceived.
        registerReceivers();

        checkGamesReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Resets the shared ApiManager before reloading games, so the new load runs on
                // reset manager state.
                ApiManager.getInstance().reset();
                leadPresenter.loadGames(gamesCallback);
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(checkGamesReceiver, new IntentFilter("com.garlavo.btn.intentfilter.FILTER_CHECKGAMES_REFRESH"));
    }

    /**
     * Compares actions without regard to case. A login change only redraws, because access is
     * worked out again at bind time; a plus-subscription change also reloads games when the games
     * list is shown.
     */
    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase("com.garlavo.android.adobepass.BaseThinAdobePassAccount.K.S_ADOBEPASS_BROADCAST_CATION_LOGIN_STATUS_CHANGED")) {
            refreshAdapters();
        } else if (intent.getAction().equalsIgnoreCase("com.garlavo.btn.intentfilter.FILTER_BTN_PLUS_CHANGED")) {
            refreshAdapters();
            if (gamesList != null) {
                leadPresenter.loadGames(gamesCallback);
            }
        }
    }

    /**
     * Redraws every adapter that exists so bind runs again, which reads the current login and
     * subscription state through applyAccess and the item holders.
     */
    private void refreshAdapters() {
        if (gamesList != null && gameAdapter != null) {
            gameAdapter.notifyDataSetChanged();
        }
        if (videosList != null && programAdapter != null) {
            programAdapter.notifyDataSetChanged();
        }
        if (dynamicLeadAdapter != null) {
            dynamicLeadAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Finds the menu item with the given id, keeping the last match, and hands it to the hosting
     * activity. It does nothing if there is no match or no suitable activity.
     */
    private void openMenuByKey(String menuKey) {
        MenuItem menu = null;
        for (MenuItem target : menuItems) {
            if (TextUtils.equals(target.getId(), menuKey)) {
                menu = target;
            }
        }
        FragmentActivity activity = getActivity();
        if (menu != null && activity != null && activity instanceof MenuSelectListener) {
            ((MenuSelectListener) activity).onMenuSelected(menu, null);
        }
    }

    private void loadMenuItems() {
        // ContentModule returns a generic object that is cast to MenuItem; the home screen uses
        // only that item's children.
        MenuItem menus = (MenuItem) ContentModule.get("app.content.dynamicmenu");
        menuItems = menus.getChildren();
    }

    /**
     * Dynamic leads always load, since the gallery appears in both layouts. The menu layout then
     * shows local menu items, and the other layout requests games and headlines.
     */
    private void bindContent() {

        leadPresenter.loadDynamicLeads(dynamicLeadCallback, getActivity());

        if (DeviceUtils.useMenuLayout(getActivity())) {
            // On a first bind the adapter is created; afterwards the same adapter is refilled and
            // redrawn instead of being replaced.
            if (menuAdapter == null) {
                menuAdapter = new MenuAdapter(menuItems);
                menuList.setAdapter(menuAdapter);
            } else {
                menuAdapter.setMenuItems(menuItems);
                menuAdapter.notifyDataSetChanged();
            }
        } else {
            leadPresenter.loadGames(gamesCallback);
            newsPresenter.loadHeadLines(schoolName, headLinesCallback);
        }

    }

    /**
     * Feeds the gallery one view per position over an endless range, mapping each position to a
     * lead by remainder. With no leads, count stays 0 and the gallery sees no items.
     */
    class DynamicLeadAdapter extends BaseAdapter {

        /**
         * Replaced by reference in setItems; count caches its size for the remainder math.
         */
        private List<UIDynamicLead> items = new ArrayList<UIDynamicLead>();
        private int count = 0;

        public DynamicLeadAdapter(List<UIDynamicLead> items) {
            setItems(items);
        }

        /**
         * Null or empty lists are ignored, so the previous leads and count stay in place; with 3
         * old leads and an empty update, 3 leads still show.
         */
        public void setItems(List<UIDynamicLead> list) {
            if (list != null && !list.isEmpty()) {
                this.items = list;
                count = list.size();
            }
        }

        @Override
        public int getCount() {
            // Reports Integer.MAX_VALUE, or 0 while there are no leads, so the Gallery can scroll
            // forward without end. Every
            // position is wrapped onto the real list with "% count", so with 5 leads position 7
            // shows lead 2.
            return count > 0 ? Integer.MAX_VALUE : 0;
        }

        @Override
        public Object getItem(int position) {
            return getLead(position);
        }

        /**
         * Maps a raw gallery position to a lead index, used to pick the current dot.
         */
        public int toPosition(int position) {
            return position % count;
        }

        /**
         * With 4 leads, position 1073741821 gives 1073741821 % 4 = 1, so the second lead is shown.
         */
        public UIDynamicLead getLead(int position) {
            return items.get(position % count);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The layout is picked from the lead only when no view is recycled. Game leads use the
         * game or game-event layout depending on isGame, and all other leads share one layout.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final UIDynamicLead lead = getLead(position);
            DynamicLeadHolder holder;
            if (convertView == null) {
                if (lead.getType() == UIDynamicLead.Type.GAME) {
                    UIGame game = lead.getGame();
                    if (game != null && game.isGame()) {
                        convertView = getActivity().getLayoutInflater().inflate(R.layout.item_home_dl_type_game, parent, false);
                    } else {
                        convertView = getActivity().getLayoutInflater().inflate(R.layout.item_home_dl_type_game_event, parent, false);
                    }
                } else {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.item_home_dl_type_others, parent, false);
                }
                // On tablets, each item gets a fixed width from a dimension resource and full
                // height, through Gallery-specific layout params.
                if (DeviceUtils.isTablet(getActivity())) {
                    ViewGroup.LayoutParams params = new Gallery.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dl_item_width_tablet), ViewGroup.LayoutParams.MATCH_PARENT);
                    convertView.setLayoutParams(params);
                }
                // The holder is stored as the view's tag, so recycled views skip the lookups with
                // findViewById.
                holder = new DynamicLeadHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (DynamicLeadHolder) convertView.getTag();
            }
            holder.bind(lead);
            return convertView;
        }

    }

    /**
     * Caches the sub-views of a lead item. Which ones exist depends on the inflated layout, so
     * each bind branch touches only the views its lead type uses.
     */
    public class DynamicLeadHolder {
        private NetworkImageView imageView;
        private ViewGroup accessPanel;
        private ImageView accessIcon;
        private TextView accessDesc;
        private TextView nameView;
        private ImageView liveIcon;
        private NetworkImageView sportLogo;
        private TextView gameTime;
        private TextView awayName;
        private TextView homeName;
        private TextView awayScore;
        private TextView homeScore;
        private TextView eventName;
        private TextView titleView;
        private TextView descView;

        public DynamicLeadHolder(View convertView) {
            imageView = (NetworkImageView) convertView.findViewById(R.id.dl_img);
            accessPanel = (ViewGroup) convertView.findViewById(R.id.access_panel);
            accessIcon = (ImageView) convertView.findViewById(R.id.access_icon);
            nameView = (TextView) convertView.findViewById(R.id.btn_name);
            accessDesc = (TextView) convertView.findViewById(R.id.access_desc);
            liveIcon = (ImageView) convertView.findViewById(R.id.live_icon);
            sportLogo = (NetworkImageView) convertView.findViewById(R.id.sport_logo);
            gameTime = (TextView) convertView.findViewById(R.id.game_time);
            awayName = (TextView) convertView.findViewById(R.id.away_name);
            homeName = (TextView) convertView.findViewById(R.id.home_name);
            awayScore = (TextView) convertView.findViewById(R.id.away_score);
            homeScore = (TextView) convertView.findViewById(R.id.home_score);
            eventName = (TextView) convertView.findViewById(R.id.event_name);
            titleView = (TextView) convertView.findViewById(R.id.dl_title);
            descView = (TextView) convertView.findViewById(R.id.dl_desc);
        }

        /**
         * Always loads the lead image with a placeholder, then fills the access panel and text for
         * the lead type. Access is checked first, and the panel shows a watch state only when
         * access is granted.
         */
        public void bind(UIDynamicLead lead) {
            ImageCacheProvider.loadImage(imageView, lead.getImage(), R.drawable.btn_place_holder);
            switch (lead.getType()) {
                case GAME:
                    UIGame game = lead.getGame();
                    if (game != null) {
                        accessIcon.setVisibility(View.VISIBLE);
                        sportLogo.setImageUrl(game.getLogo(), ImageCacheProvider.getImageLoader());
                        // When access is denied, applyAccess has already set the no-access panel,
                        // so the game-state styling must not overwrite it.
                        boolean haveAccess = applyAccess(lead);
                        if (haveAccess) {
                            bindGameState(game);
                        }
                        nameView.setText(game.getBlackoutStations());
                        // The live badge follows the game state whether or not the user has
                        // access.
                        if (game.getGameState() == UIGame.GameState.LIVE) {
                            liveIcon.setVisibility(View.VISIBLE);
                        } else {
                            liveIcon.setVisibility(View.GONE);
                        }
                        gameTime.setText(lead.getSubTitle());
                        if (game.isGame()) {
                            if (game.getAwayTeam() != null) {
                                awayName.setText(game.getAwayTeam().getName());
                                // Scores are set only for games flagged as needing them; otherwise
                                // the score views keep their previous text.
                                if (game.isNeedScore()) {
                                    awayScore.setText(game.getAwayTeam().getScore());
                                }
                            }
                            if (game.getHomeTeam() != null) {
                                homeName.setText(game.getHomeTeam().getName());
                                if (game.isNeedScore()) {
                                    homeScore.setText(game.getHomeTeam().getScore());
                                }
                            }
                        } else {
                            eventName.setText(game.getEventName());
                        }
                    }

                    break;
                // Programs and channels show a "watch now" panel when access is granted. Program
                // titles come from the program detail and are skipped when it is missing, while
                // channel titles come from the lead itself.
                case PROGRAM:
                    accessIcon.setVisibility(View.VISIBLE);
                    boolean programHaveAccess = applyAccess(lead);
                    if (programHaveAccess) {
                        accessIcon.setImageResource(R.drawable.games_watchnow_icon);
                        accessPanel.setBackgroundResource(R.color.games_archive_bg);
                        accessDesc.setText(R.string.DL_WATCH_NOW);
                    }
                    UIProgramDetail programDetail = lead.getProgramDetail();
                    if (programDetail != null) {
                        titleView.setText(programDetail.getTitle());
                        descView.setText(programDetail.getDescription());
                    }

                    break;
                case CHANNEL:
                    accessIcon.setVisibility(View.VISIBLE);
                    boolean channelHaveAccess = applyAccess(lead);
                    if (channelHaveAccess) {
                        accessIcon.setImageResource(R.drawable.games_watchnow_icon);
                        accessPanel.setBackgroundResource(R.color.games_archive_bg);
                        accessDesc.setText(R.string.DL_WATCH_NOW);
                    }
                    titleView.setText(lead.getTitle());
                    descView.setText(lead.getDescription());
                    break;
                // Link leads need no access, so the icon is hidden, the panel gets the archive
                // color and the access text is cleared.
                case LINK:
                    accessIcon.setVisibility(View.GONE);
                    accessPanel.setBackgroundResource(R.color.games_archive_bg);
                    accessDesc.setText("");
                    titleView.setText(lead.getTitle());
                    descView.setText(lead.getDescription());
                    break;
                // Subscription leads show a call to action in place of an access state.
                case SUBSCRIPTION:
                    accessIcon.setVisibility(View.GONE);
                    accessPanel.setBackgroundResource(R.color.games_archive_bg);
                    accessDesc.setText(R.string.DL_SUBSCRIPTION_ACTION);
                    titleView.setText(lead.getTitle());
                    descView.setText(lead.getDescription());
                    break;
                default:
                    break;
            }
        }

        /**
         * Decides access from the lead's access type. FREE is always allowed, MVPD needs an Adobe
         * Pass login and PLUS needs an active plus subscription. Denied MVPD or PLUS leads also
         * get the no-access color, icon and text.
         */
        private boolean applyAccess(UIDynamicLead lead) {
            boolean access = true;
            switch (lead.getAccessType()) {
                case FREE:
                    accessIcon.setImageResource(R.drawable.games_watchnow_icon);
                    break;
                case MVPD:
                    if (ThinAdobePassAccount.getInstance().isLogin()) {
                        accessIcon.setImageResource(R.drawable.games_watchnow_icon);
                    } else {
                        access = false;
                        accessPanel.setBackgroundResource(R.color.games_no_access_bg);
                        accessIcon.setImageResource(R.drawable.games_mvpd_access_icon);
                        accessDesc.setText(R.string.GAMES_NOACCESS_MVPD);
                    }
                    break;
                case PLUS:
                    if (ApiManager.getInstance().isPlusSubscriber()) {
                        accessIcon.setImageResource(R.drawable.games_watchnow_icon);
                    } else {
                        access = false;
                        accessPanel.setBackgroundResource(R.color.games_no_access_bg);
                        accessIcon.setImageResource(R.drawable.games_btnplus_access_icon);
                        accessDesc.setText(R.string.GAMES_NOACCESS_PLUS);
                    }
                    break;
                // Unknown access types count as no access but leave the views unchanged.
                default:
                    access = false;
                    break;
            }
            return access;
        }

        /**
         * Styles the panel by game state once access is confirmed. The icon is always "watch now",
         * and only the color and text change with the state.
         */
        private void bindGameState(UIGame game) {
            accessIcon.setImageResource(R.drawable.games_watchnow_icon);
            switch (game.getGameState()) {
                case UPCOMING:

                    accessPanel.setBackgroundResource(R.color.games_upcoming_bg);
                    accessDesc.setText(R.string.GAMES_UPCOMING);
                    break;
                case PENDING:

                    accessPanel.setBackgroundResource(R.color.games_upcoming_bg);
                    // PENDING and UNAVAILABLE show the game's own notes when present, and fall
                    // back to a fixed string otherwise.
                    accessDesc.setText(TextUtils.isEmpty(game.getNotes()) ? getActivity().getString(R.string.GAMES_PENDING_ARCHIVE) : game.getNotes());
                    break;
                case LIVE:

                    accessPanel.setBackgroundResource(R.color.games_live_bg);
                    accessDesc.setText(R.string.GAMES_LIVE);
                    break;
                case LIVE_DVR:

                    accessPanel.setBackgroundResource(R.color.games_archive_bg);
                    accessDesc.setText(R.string.GAMES_DVR);
                    break;
                case ARCHIVE:

                    accessPanel.setBackgroundResource(R.color.games_archive_bg);
                    accessDesc.setText(R.string.GAMES_ARCHIVE);
                    break;
                case UNAVAILABLE:

                    accessPanel.setBackgroundResource(R.color.games_upcoming_bg);
                    accessDesc.setText(TextUtils.isEmpty(game.getNotes()) ? getActivity().getString(R.string.GAMES_VOD_ONLY) : game.getNotes());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Applies only when the games list exists. The first success creates and attaches the adapter,
     * and later successes refill the same one; loading and error states are not shown.
     */
    ResultCallback<List<UIGame>> gamesCallback = new ResultCallback<List<UIGame>>() {
        @Override
        public void onLoading(RequestResult result) {

        }

        @Override
        public void onSuccess(List<UIGame> uiGames, RequestResult result) {
            if (gamesList != null) {
                if (gameAdapter == null) {
                    gameAdapter = new GameAdapter(uiGames);
                    gamesList.setAdapter(gameAdapter);
                } else {
                    gameAdapter.setGames(uiGames);
                    gameAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onError(RequestResult result) {

        }
    };

    /**
     * Lists games of three row kinds: separators (type 2), real games (type 0) and other events
     * (type 1).
     */
    class GameAdapter extends BaseAdapter {
        private List<UIGame> games = new ArrayList<UIGame>();

        public GameAdapter(List<UIGame> games) {
            this.games = games;
        }

        /**
         * A null list is ignored and the current games stay.
         */
        public void setGames(List<UIGame> list) {
            if (list != null) {
                this.games = list;
            }
        }

        @Override
        public int getCount() {
            return games.size();
        }

        @Override
        public Object getItem(int position) {
            return getGame(position);
        }

        public UIGame getGame(int position) {
            return games.get(position);
        }

        /**
         * Three view types make the ListView recycle a row only into a row of the same kind, so
         * the tag casts in getView match.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            UIGame game = getGame(position);
            // The separator check comes first, so a separator is type 2 even if isGame is also
            // true.
            return game.isSeparator() ? 2 : game.isGame() ? 0 : 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UIGame game = getGame(position);
            View v = convertView;
            // Game and event rows inflate different layouts but share GameItemHolder.
            switch (getItemViewType(position)) {
                case 0:
                    GameItemHolder holder;
                    if (v == null) {
                        v = getActivity().getLayoutInflater().inflate(R.layout.item_home_game, parent, false);
                        holder = new GameItemHolder(v, getActivity(), true);
                        v.setTag(holder);
                    } else {
                        holder = (GameItemHolder) v.getTag();
                    }
                    holder.bind(game);
                    break;
                case 1:
                    GameItemHolder holder1;
                    if (v == null) {
                        v = getActivity().getLayoutInflater().inflate(R.layout.item_home_game_event, parent, false);
                        holder1 = new GameItemHolder(v, getActivity(), true);
                        v.setTag(holder1);
                    } else {
                        holder1 = (GameItemHolder) v.getTag();
                    }
                    holder1.bind(game);
                    break;
                case 2:
                    // The separator layout's root is cast to TextView and gets the separator text
                    // directly, with no holder.
                    if (v == null) {
                        v = getActivity().getLayoutInflater().inflate(R.layout.item_games_date, parent, false);
                    }
                    ((TextView) v).setText(game.getSeparator());
                    break;
                default:
                    break;
            }
            return v;
        }

    }

    /**
     * Grid of video programs from the dynamic-lead container; a null list counts as empty.
     */
    class ProgramAdapter extends BaseAdapter {
        private List<UIProgram> programs;

        public ProgramAdapter(List<UIProgram> programs) {
            setPrograms(programs);
        }

        /**
         * A null list is ignored, so the constructor's programs stay null when given null.
         */
        public void setPrograms(List<UIProgram> list) {
            if (list != null) {
                this.programs = list;
            }
        }

        @Override
        public int getCount() {
            return programs != null ? programs.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getProgram(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProgramItemHolder holder = null;
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_show_videos, parent, false);
                holder = new ProgramItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ProgramItemHolder) convertView.getTag();
            }
            holder.bind(getProgram(position));
            return convertView;
        }

        /**
         * Returns null when no list was ever set, and clicks then pass null to PlaybackHelper.
         */
        public UIProgram getProgram(int position) {
            return programs != null ? programs.get(position) : null;
        }
    }

    /**
     * Builds the headline adapter on the first success, then sets the new list and redraws on
     * every success.
     */
    private final ResultCallback<List<UIHeadLine>> headLinesCallback = new ResultCallback<List<UIHeadLine>>() {
        @Override
        public void onLoading(RequestResult result) {

        }

        @Override
        public void onSuccess(List<UIHeadLine> list, RequestResult result) {
            if (headlineList != null) {
                if (headlineAdapter == null) {
                    headlineAdapter = new HeadLineAdapter();
                    headlineList.setAdapter(headlineAdapter);
                }
                headlineAdapter.setData(list);
                headlineAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(RequestResult result) {

        }
    };

    /**
     * Uses BaseItemAdapter for storage and the inflater; only the view binding is defined here.
     */
    class HeadLineAdapter extends BaseItemAdapter<UIHeadLine> {

        public HeadLineAdapter() {
            super(getActivity());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UIHeadLine headLine = getItem(position);
            HeadLineHolder holder = null;
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.item_head_lines, parent, false);
                holder = new HeadLineHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (HeadLineHolder) convertView.getTag();
            }
            holder.dateView.setText(headLine.getDate());
            holder.titleView.setText(headLine.getTitle());
            return convertView;
        }

    }

    /**
     * Static, so it holds no reference to the fragment; it only caches the date and title views.
     */
    private static final class HeadLineHolder {
        TextView dateView;
        TextView titleView;

        public HeadLineHolder(View convertView) {
            dateView = (TextView) convertView.findViewById(R.id.head_lines_date);
            titleView = (TextView) convertView.findViewById(R.id.head_lines_title);
        }
    }

    /**
     * Shows the dynamic menu with the "kLatest" and "kSchools" entries removed.
     */
    class MenuAdapter extends BaseAdapter {

        private List<MenuItem> menuItems;

        public MenuAdapter(List<MenuItem> items) {
            this.menuItems = filterMenu(items);
        }

        public void setMenuItems(List<MenuItem> items) {
            this.menuItems = filterMenu(items);
        }

        /**
         * Builds a new filtered list each time, so the caller's list is never changed; with ids
         * [kLatest, kVideos, kSchools, kGames], [kVideos, kGames] remains.
         */
        private List<MenuItem> filterMenu(List<MenuItem> items) {
            List<MenuItem> list = new ArrayList<MenuItem>();
            for (int i = 0; i < items.size(); i++) {
                MenuItem item = items.get(i);
                if (TextUtils.equals(item.getId(), "kLatest") || TextUtils.equals(item.getId(), "kSchools")) {
                    continue;
                }
                list.add(item);
            }
            return list;
        }

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return getMenu(position);
        }

        public MenuItem getMenu(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItem menu = menuItems.get(position);
            TextView title = null;
            // The title TextView is used as the tag, so recycled rows skip the lookup with
            // findViewById.
            View v = convertView;
            if (v == null) {
                v = getActivity().getLayoutInflater().inflate(R.layout.item_home_menulist, parent, false);
                title = (TextView) v.findViewById(R.id.title);
                v.setTag(title);
            } else {
                title = (TextView) v.getTag();
            }
            title.setText(menu.getTitle());
            return v;
        }
    }

    /**
     * A single instance is shared by bindContent and onRetry, so both loads apply the same enabled
     * flag.
     */
    final DynamicLeadCallback dynamicLeadCallback = new DynamicLeadCallback();

    // Advances the dynamic lead gallery periodically.
    @SuppressLint("HandlerLeak")
    final private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Moving one step forward from the current selection never wraps, because the adapter
            // reports Integer.MAX_VALUE items.
            int position = galleryView.getSelectedItemPosition();
            galleryView.setSelection(position + 1);
            // Removes any pending tick before scheduling the next one, so at most one advance is
            // queued at a time.
            refreshHandler.removeMessages(REFRESH_DL_MSG);
            refreshHandler.sendEmptyMessageDelayed(REFRESH_DL_MSG, REFRESH_DL_DELAY);
        }
    };


    /**
     * Receives dynamic-lead results. It fills the gallery and, when the container has programs,
     * the video grid, and it drives the loading layout for loads that are not silent.
     */
    class DynamicLeadCallback implements ResultCallback<UIDLContainer> {

        /**
         * When false, loading, error and success no longer change the loading layout or reset the
         * gallery position and timer.
         */
        private boolean enabled = true;

        private DynamicLeadCallback() {
        }

        void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void onSuccess(UIDLContainer uidlContainer, RequestResult result) {
            // Content is shown on every success, silent or not, and even when the gallery gets no
            // leads.
            HomeFragment.this.setContentShown(true);
            List<UIDynamicLead> dls = uidlContainer.getDynamicLeads();
            if (dynamicLeadAdapter == null) {
                dynamicLeadAdapter = new DynamicLeadAdapter(dls);
                galleryView.setAdapter(dynamicLeadAdapter);
            } else {
                dynamicLeadAdapter.setItems(dls);
                dynamicLeadAdapter.notifyDataSetChanged();
            }
            // The dots count the real leads, not the endless adapter count.
            galleryDots.setTotalPage(dls.size());
            if (enabled && !result.isSilent()) {
                // start near the middle of the endless gallery, aligned to a multiple of 4
                int count = dynamicLeadAdapter.getCount() / 2;
                // Integer.MAX_VALUE / 2 = 1073741823, and 1073741823 - 1073741823 % 4 =
                // 1073741820, which lets the user scroll a long way in either direction; the timer
                // restarts from there.
                int pos = count - count % 4;
                galleryView.setSelection(pos, false);
                refreshHandler.removeMessages(REFRESH_DL_MSG);
                refreshHandler.sendEmptyMessageDelayed(REFRESH_DL_MSG, REFRESH_DL_DELAY);
            }
            List<UIProgram> programs = uidlContainer.getPrograms();
            // Programs fill the grid only in the non-menu layout and only when the container has
            // them.
            if (programs != null && videosList != null) {
                if (programAdapter == null) {
                    programAdapter = new ProgramAdapter(programs);
                    videosList.setAdapter(programAdapter);
                } else {
                    programAdapter.setPrograms(programs);
                    programAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Hides content and the retry message while a load that is not silent runs.
         */
        @Override
        public void onLoading(RequestResult result) {
            if (enabled && !result.isSilent()) {
                HomeFragment.this.setContentShown(false);
                if (HomeFragment.this.getEmptyView() != null) {
                    HomeFragment.this.getEmptyView().setMessageShown(false);
                }
            }
        }

        /**
         * Shows the empty view with its message for a failed load that is not silent, from which
         * the user can call onRetry.
         */
        @Override
        public void onError(RequestResult result) {
            if (enabled && !result.isSilent()) {
                HomeFragment.this.setContentShown(false);
                if (HomeFragment.this.getEmptyView() != null) {
                    HomeFragment.this.getEmptyView().setMessageShown(true);
                }
            }
        }
    }

    /**
     * The presenters are released and cleared here, so they must not be used after detach;
     * broadcasts and callbacks that run later assume they still exist.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        leadPresenter.release();
        leadPresenter = null;
        newsPresenter.release();
        newsPresenter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the gallery auto-advance together with the view.
        refreshHandler.removeMessages(REFRESH_DL_MSG);
        // Adapters belong to the destroyed views; a new view gets new adapters.
        dynamicLeadAdapter = null;
        gameAdapter = null;
        programAdapter = null;
        headlineAdapter = null;
        menuAdapter = null;
        // Resets ApiManager on teardown, as the game-refresh receiver does before it reloads.
        ApiManager.getInstance().reset();
        // Each receiver is unregistered only if it was created; scoresReceiver stays null in the
        // menu layout.
        if (scoresReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(scoresReceiver);
        }
        if (checkGamesReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(checkGamesReceiver);
        }
    }

    /**
     * Retries only the dynamic leads, the load that drives the loading layout; games and headlines
     * are not requested again.
     */
    @Override
    public void onRetry(LoadingLayout loadingLayout) {
        leadPresenter.loadDynamicLeads(dynamicLeadCallback, getActivity());
    }

    /**
     * Handles an access result after the base class. FREE plays the program or its detail
     * directly, PLUS plays by id with plus access, and MVPD plays the item or asks for an MVPD
     * login.
     */
    @Override
    public void onResultReceived(AccessItem result) {
        super.onResultReceived(result);
        // A null result stops here before any access type is read.
        if (null == result)
            return;

        switch (result.getAccessType()) {
            case FREE:
                AccessibleContent localResult = result.getContent();
                if (localResult == null) {
                    return;
                } else if (localResult instanceof UIProgram) {
                    UIProgram program = (UIProgram) localResult;
                    accessHandler.playProgram(this, program);
                } else if (localResult instanceof UIProgramDetail) {
                    UIProgramDetail program = (UIProgramDetail) localResult;
                    accessHandler.playProgramDetail(this, program);
                }
                break;

            // The id stays -1 when the content is neither a UIProgram nor a UIProgramDetail, and
            // then nothing is played.
            case PLUS:
                if (result != null) {
                    AccessibleContent u = result.getContent();
                    if (u != null) {
                        int programId = -1;
                        if (u instanceof UIProgram) {
                            programId = ((UIProgram) u).getId();
                        } else if (u instanceof UIProgramDetail) {
                            programId = ((UIProgramDetail) u).getId();
                        }
                        if (programId != -1) {
                            accessHandler.playById(this, programId, AccessibleContent.AccessType.PLUS);
                        }
                    }
                }
                break;

            // MVPD content plays only when the result reports access; otherwise PlaybackHelper
            // shows the login.
            case MVPD:
                if (result.hasAccess()) {
                    accessHandler.playItem(this, result);
                } else {
                    accessHandler.showMvpdLogin(this);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Ignores the given view and always returns the dl_content container from the fragment's root
     * view, the part shown or hidden by setContentShown.
     */
    @Override
    protected View findContentView(View content) {
        return getView().findViewById(R.id.dl_content);
    }
}
