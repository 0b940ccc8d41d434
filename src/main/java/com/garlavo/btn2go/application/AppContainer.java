package com.garlavo.btn2go.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.garlavo.android.adobepass.ThinAdobePassAccount;
import com.garlavo.android.adobepass.interfaces.AdobePassThinSupporter;
import com.garlavo.android.chromecast.CastManager;
import com.garlavo.android.chromecast.playback.CastPlayChecker;
import com.garlavo.btn2go.application.nlservices.bean.BTNCategory;
import com.garlavo.btn2go.application.nlservices.request.BTNBillingInfoRequest;
import com.garlavo.btn2go.application.nlservices.request.BTNPurchaseRequest;
import com.garlavo.btn2go.application.nlservices.request.BTNSchoolCheckRequest;
import com.garlavo.btn2go.application.nlservices.request.BTNSubscriptionRequest;
import com.garlavo.btn2go.application.nlservices.response.BTNBillingInfoResponse;
import com.garlavo.btn2go.application.nlservices.response.BTNHomeResponse;
import com.garlavo.btn2go.application.nlservices.response.BTNSchoolCheckResponse;
import com.garlavo.btn2go.application.nlservices.response.BTNSubscriptionResponse;
import com.garlavo.btn2go.bean.UIFilterCategory;
import com.garlavo.btn2go.bean.UIFilterSchool;
import com.garlavo.btn2go.bean.UIFilterShow;
import com.garlavo.btn2go.bean.UIFilterSport;
import com.garlavo.btn2go.bean.UIGameAlert;
import com.garlavo.btn2go.bean.UIPurchaseItem;
import com.garlavo.btn2go.bean.UISport;
import com.garlavo.btn2go.bean.UITeam;
import com.garlavo.btn2go.bean.origin.NLAdobePassConfig;
import com.garlavo.btn2go.dao.converter.TeamConverter;
import com.garlavo.btn2go.dao.database.DataBaseHelper;
import com.garlavo.engine.application.ApplicationManager;
import com.garlavo.engine.application.manager.ContentModule;
import com.garlavo.engine.application.startup.EngineInitializer;
import com.garlavo.services.NLSConstant;
import com.garlavo.services.NLSException;
import com.garlavo.services.NLSRequest;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.manager.NLSClient;
import com.garlavo.services.request.NLSDeviceLinkingRequest;
import com.garlavo.services.request.NLSEndSessionRequest;
import com.garlavo.services.request.NLSRegistrationRequest;
import com.garlavo.services.response.NLSDeviceLinkingResponse;
import com.garlavo.services.response.NLSEndSessionResponse;
import com.garlavo.services.response.NLSPurchaseResponse;
import com.garlavo.services.response.NLSRegistrationResponse;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's managers (ApplicationManager), each registered by BTNApplication under its key.
 */
public final class AppContainer {

    private AppContainer() {
    }

    /**
     * The one way to the NLS backend ("app.manager.api"), and the BTN account it signs in: every
     * request goes through execute once the services library is set up (EngineInitializer). The
     * account (user, BTN+ subscription) is kept across starts; the backend keeps the session.
     * Also the campus check (/service/schoolcheck answers "oncampus" with the school's name;
     * FILTER_SCHOOLCHECK is sent when it is known).
     */
    public static class ApiManager extends ApplicationManager {

        public static final String FILTER_SCHOOLCHECK = "com.garlavo.btn.intentfilter.FILTER_SCHOOLCHECK";

        private static final long SETUP_TIMEOUT_MILLIS = 60000;
        private static final String PREFERENCES = "app.manager.api";

        private static ApiManager sInstance;

        private Context context;
        private String username;
        private String token;
        private boolean hasSubscription;
        private boolean hasFutureSubscription;
        private BTNSubscriptionResponse subscription;
        private boolean onCampus;
        private String schoolName;

        public ApiManager() {
            sInstance = this;
        }

        public static synchronized ApiManager getInstance() {
            if (sInstance == null) {
                sInstance = new ApiManager();
            }
            return sInstance;
        }

        public static ApiManager getDefault() {
            return getInstance();
        }

        @Override
        protected void onCreate(Application application) {
            context = application;
            SharedPreferences preferences = preferences();
            synchronized (this) {
                username = preferences.getString("username", null);
                token = preferences.getString("token", null);
                hasSubscription = preferences.getBoolean("hasSubscription", false);
                hasFutureSubscription = preferences.getBoolean("hasFutureSubscription", false);
            }
        }

        /**
         * Sends a request (not on the main thread).
         *
         * @throws NLSException when the services library could not be set up, or the call failed
         */
        public <T extends NLSResponse> T execute(NLSRequest<T> request) throws NLSException {
            NLSClient client = EngineInitializer.getServiceClient(SETUP_TIMEOUT_MILLIS);
            if (client == null) {
                throw new NLSException("the services library is not set up");
            }
            return client.execute(request);
        }

        /**
         * Signs the account in on this device.
         */
        public NLSDeviceLinkingResponse linkDevice(String username, String password) throws NLSException {
            NLSDeviceLinkingResponse response = execute(new NLSDeviceLinkingRequest(context, username, password));
            if (response.isSuccess()) {
                keepAccount(response);
            }
            return response;
        }

        public NLSDeviceLinkingResponse login(String username, String password) throws NLSException {
            return linkDevice(username, password);
        }

        /**
         * Signs the kept account in again with its token, to read its subscriptions anew; an
         * account the backend no longer knows is dropped. Null when nobody is signed in.
         */
        public NLSDeviceLinkingResponse refreshAccount() throws NLSException {
            String linkToken;
            synchronized (this) {
                linkToken = token;
            }
            if (linkToken == null) {
                return null;
            }
            NLSDeviceLinkingResponse response = execute(new NLSDeviceLinkingRequest(linkToken));
            if (response.isSuccess()) {
                keepAccount(response);
            } else if (NLSConstant.ResponseCode.RESPONSE_CODE_LOGINEXPIRED.equals(response.getCode())
                    || NLSConstant.ResponseCode.RESPONSE_CODE_LOGINFAILED.equals(response.getCode())
                    || NLSConstant.ResponseCode.RESPONSE_CODE_LOGINNOTFOUND.equals(response.getCode())) {
                dropAccount();
            }
            return response;
        }

        /**
         * Ends the session; the account is dropped when the backend confirms.
         */
        public NLSEndSessionResponse logout() throws NLSException {
            NLSEndSessionResponse response = execute(new NLSEndSessionRequest());
            if (response.isSuccess()) {
                dropAccount();
            }
            return response;
        }

        public NLSEndSessionResponse endSession() throws NLSException {
            return logout();
        }

        public NLSRegistrationResponse register(NLSRegistrationRequest request) throws NLSException {
            return execute(request);
        }

        public NLSPurchaseResponse purchase(BTNPurchaseRequest request) throws NLSException {
            return execute(request);
        }

        /**
         * The offer for sku (the annual one when empty), kept for getSubscription.
         */
        public BTNSubscriptionResponse loadSubscription(String sku) throws NLSException {
            BTNSubscriptionResponse response = execute(new BTNSubscriptionRequest(sku));
            synchronized (this) {
                subscription = response;
            }
            return response;
        }

        public synchronized BTNSubscriptionResponse getSubscription() {
            return subscription;
        }

        public BTNBillingInfoResponse loadBillingInfo(BTNBillingInfoRequest request) throws NLSException {
            return execute(request);
        }

        /**
         * Drops what was loaded for the account (the subscription offer); it is loaded again
         * when next needed.
         */
        public synchronized void reset() {
            subscription = null;
        }

        public synchronized boolean isLoggedIn() {
            return username != null;
        }

        public synchronized String getUsername() {
            return username;
        }

        /**
         * A BTN+ subscription, running or starting later.
         */
        public synchronized boolean hasBtnPlus() {
            return hasSubscription || hasFutureSubscription;
        }

        /**
         * A BTN+ subscription that runs now.
         */
        public synchronized boolean isBtnPlusActive() {
            return hasSubscription;
        }

        public boolean isPlusSubscriber() {
            return isBtnPlusActive();
        }

        /**
         * The logo shown on free content (config "nl.service.sponsor", attribute "freeLogoUrl").
         */
        public String getFreeLogoUrl() {
            return com.garlavo.engine.application.manager.AppConfig.ShareUrlBuilder.getAttribute("nl.service.sponsor", "freeLogoUrl");
        }

        /**
         * The TV provider the user is signed in with, or null.
         */
        public String getMvpdId() {
            return AccessEnabler.getContext().storageManager.getCurrentMvpdId();
        }

        /**
         * Asks the backend whether the device is on a campus network (not on the main thread).
         */
        public BTNSchoolCheckResponse checkSchool() throws NLSException {
            BTNSchoolCheckResponse response = execute(new BTNSchoolCheckRequest());
            synchronized (this) {
                onCampus = "oncampus".equals(response.getCode());
                schoolName = onCampus ? response.getSchoolName() : null;
            }
            if (context != null) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(FILTER_SCHOOLCHECK));
            }
            return response;
        }

        public synchronized boolean isOnCampus() {
            return onCampus;
        }

        public synchronized String getSchoolName() {
            return schoolName;
        }

        private void keepAccount(NLSDeviceLinkingResponse response) {
            synchronized (this) {
                username = response.getUsername();
                if (!TextUtils.isEmpty(response.getToken())) {
                    token = response.getToken();
                }
                hasSubscription = response.isHasSubscription();
                hasFutureSubscription = response.isHasFutureSubscription();
            }
            if (context != null) {
                preferences().edit().putString("username", username).putString("token", token)
                        .putBoolean("hasSubscription", hasSubscription)
                        .putBoolean("hasFutureSubscription", hasFutureSubscription).apply();
            }
        }

        private void dropAccount() {
            synchronized (this) {
                username = null;
                token = null;
                hasSubscription = false;
                hasFutureSubscription = false;
                subscription = null;
            }
            if (context != null) {
                preferences().edit().clear().apply();
            }
        }

        private SharedPreferences preferences() {
            return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        }
    }

    /**
     * The access screens ("app.manager.access"): their host hears which step of the TV provider
     * sign-in shows.
     */
    public static class AccessManager extends ApplicationManager {

        public interface FlowListener {
            void onMvpdListShown();

            void onWebViewShown();
        }
    }

    /**
     * The BTN view of the configuration: where the user is served from and whether the TV
     * provider sign-in is offered.
     */
    public static final class AppConfig {

        private static final AppConfig INSTANCE = new AppConfig();

        private AppConfig() {
        }

        public static AppConfig getInstance() {
            return INSTANCE;
        }

        public boolean isInternational() {
            return RegionManager.getInstance().isInternational();
        }

        /**
         * The "env" flag of the TV provider list for Android: set, the list belongs to another
         * environment and the app keeps its provider panels hidden.
         */
        public boolean isMvpdEnabled() {
            NLAdobePassConfig config = (NLAdobePassConfig) ContentModule.get(MVPD_CONFIG);
            return config != null && config.isEnv();
        }
    }

    /** Where the TV provider list (NLAdobePassConfig) is kept once loaded. */
    public static final String MVPD_CONFIG = "app.content.mvpdconfig";

    /**
     * Whether the TV provider sign-in is left out (the same flag as AppConfig.isMvpdEnabled).
     */
    public static final class TvProviderManager {

        private static final TvProviderManager INSTANCE = new TvProviderManager();

        public static TvProviderManager getInstance() {
            return INSTANCE;
        }

        public boolean isDisabled() {
            return AppConfig.getInstance().isMvpdEnabled();
        }
    }

    /**
     * Whether the user is served as an international customer: the BTN+ packages offered to them
     * (loaded at launch) are international passes only.
     */
    public static final class RegionManager {

        private static final RegionManager INSTANCE = new RegionManager();

        public static RegionManager getInstance() {
            return INSTANCE;
        }

        @SuppressWarnings("unchecked")
        public boolean isInternational() {
            List<UIPurchaseItem> items = (List<UIPurchaseItem>) ContentModule.get("app.content.purchaseitems");
            if (items == null || items.isEmpty()) {
                return false;
            }
            for (UIPurchaseItem item : items) {
                if (item.getSku() == null || !item.getSku().contains("INTL")) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * The TV provider (Adobe Pass) sign-in of the device.
     */
    public static final class AuthManager {

        private static final AuthManager INSTANCE = new AuthManager();

        public static AuthManager getInstance() {
            return INSTANCE;
        }

        /**
         * True once the provider account is set up and signed in.
         */
        public boolean isAuthenticated() {
            AdobePassThinSupporter account = ThinAdobePassAccount.getInstance();
            return account.getAdobePassConfig() != null && account.isLogin();
        }
    }

    /**
     * What the home reply lists beside its content ("app.manager.home"): the schools, sports and
     * the category tree, loaded once at launch; they feed the school menu, the game filters and
     * the video filters.
     */
    public static class HomeManager extends ApplicationManager {

        private static HomeManager sInstance;
        private volatile List<UITeam> teams = new ArrayList<UITeam>();
        private volatile List<UISport> sports = new ArrayList<UISport>();

        public HomeManager() {
            sInstance = this;
        }

        public static synchronized HomeManager getInstance() {
            if (sInstance == null) {
                sInstance = new HomeManager();
            }
            return sInstance;
        }

        /**
         * Takes the lists of a home reply.
         */
        public void setHome(BTNHomeResponse home) {
            teams = TeamConverter.convertTeams(home.getTeams());
            sports = TeamConverter.convertSports(home.getSports());
            FilterManager.getInstance().setFilters(home.getCategoryStructure(), teams, sports);
        }

        public List<UITeam> getTeams() {
            return teams;
        }

        public List<UISport> getSports() {
            return sports;
        }
    }

    /**
     * The schools of the conference (of the home reply).
     */
    public static final class TeamManager {

        private static final TeamManager INSTANCE = new TeamManager();

        public static TeamManager getInstance() {
            return INSTANCE;
        }

        public List<UITeam> getTeams() {
            return HomeManager.getInstance().getTeams();
        }
    }

    /**
     * The video filters ("app.manager.filter.dp"): the shows (with their categories), the
     * categories offered, the schools and the sports, each with what the user picked. Built from
     * the category tree of the home reply: its "Shows" node holds the shows, any other top node
     * is a category.
     */
    public static class FilterManager extends ApplicationManager {

        private static FilterManager sInstance;
        private List<UIFilterShow> shows = new ArrayList<UIFilterShow>();
        private List<UIFilterCategory> categories = new ArrayList<UIFilterCategory>();
        private List<UIFilterSchool> schools = new ArrayList<UIFilterSchool>();
        private List<UIFilterSport> sports = new ArrayList<UIFilterSport>();

        public FilterManager() {
            sInstance = this;
        }

        public static synchronized FilterManager getInstance() {
            if (sInstance == null) {
                sInstance = new FilterManager();
            }
            return sInstance;
        }

        synchronized void setFilters(List<BTNCategory> tree, List<UITeam> teams, List<UISport> sportList) {
            shows = new ArrayList<UIFilterShow>();
            categories = new ArrayList<UIFilterCategory>();
            if (tree != null) {
                for (BTNCategory node : tree) {
                    if ("shows".equalsIgnoreCase(node.getSeoName())) {
                        if (node.getSubCategories() != null) {
                            for (BTNCategory show : node.getSubCategories()) {
                                shows.add(TeamConverter.fill(new UIFilterShow(), show));
                            }
                        }
                    } else {
                        categories.add(TeamConverter.fill(new UIFilterCategory(), node));
                    }
                }
            }
            schools = new ArrayList<UIFilterSchool>();
            for (UITeam team : teams) {
                UIFilterSchool school = new UIFilterSchool();
                school.setId(team.getId());
                school.setName(team.getName());
                school.setSeoName(team.getSeoName());
                schools.add(school);
            }
            sports = new ArrayList<UIFilterSport>();
            for (UISport sport : sportList) {
                UIFilterSport filter = new UIFilterSport();
                filter.setId(sport.getId());
                filter.setName(sport.getName());
                filter.setSeoName(sport.getSeoName());
                sports.add(filter);
            }
        }

        /** The live manager: each start of the Application registers a new one. */
        public FilterManager get() {
            return getInstance();
        }

        public FilterManager getFilters() {
            return getInstance();
        }

        public synchronized List<UIFilterShow> getShows() {
            return shows;
        }

        public synchronized void setShows(List<UIFilterShow> shows) {
            this.shows = shows;
        }

        public synchronized List<UIFilterCategory> getCategories() {
            return categories;
        }

        public synchronized void setCategories(List<UIFilterCategory> categories) {
            this.categories = categories;
        }

        public synchronized List<UIFilterSchool> getSchools() {
            return schools;
        }

        public synchronized void setSchools(List<UIFilterSchool> schools) {
            this.schools = schools;
        }

        public synchronized List<UIFilterSport> getSports() {
            return sports;
        }

        public synchronized void setSports(List<UIFilterSport> sports) {
            this.sports = sports;
        }

        public List<UIFilterShow> getShowFilters() {
            return getShows();
        }

        public void setShowFilters(List<UIFilterShow> shows) {
            setShows(shows);
        }

        public List<UIFilterCategory> getCategoryFilters() {
            return getCategories();
        }

        public void setCategoryFilters(List<UIFilterCategory> categories) {
            setCategories(categories);
        }

        public List<UIFilterSchool> getSchoolFilters() {
            return getSchools();
        }

        public void setSchoolFilters(List<UIFilterSchool> schools) {
            setSchools(schools);
        }

        public List<UIFilterSport> getSportFilters() {
            return getSports();
        }

        public void setSportFilters(List<UIFilterSport> sports) {
            setSports(sports);
        }
    }

    /** The video filters, as the filter screens reach them. */
    public static final FilterManager filterManager = FilterManager.getInstance();
    public static final FilterManager filterStore = filterManager;

    /**
     * The app's database ("app.manager.database", BTN2Go.db through ORMLite).
     */
    public static class DatabaseManager extends ApplicationManager {

        private static volatile DataBaseHelper sHelper;

        @Override
        protected void onCreate(Application application) {
            sHelper = new DataBaseHelper(application);
        }

        static DataBaseHelper getHelper() {
            return sHelper;
        }
    }

    /**
     * The games the user set alerts for, kept in the database.
     */
    public static final class GameAlertStore {

        private static final GameAlertStore INSTANCE = new GameAlertStore();

        /**
         * Null before the database is open.
         */
        public static GameAlertStore getInstance() {
            return DatabaseManager.getHelper() == null ? null : INSTANCE;
        }

        /**
         * Every alert, or null when the database cannot be read.
         */
        public List<UIGameAlert> getAlerts() {
            try {
                return dao().queryForAll();
            } catch (SQLException e) {
                Log.w("GameAlertStore", e);
                return null;
            }
        }

        public void update(UIGameAlert alert) {
            try {
                dao().createOrUpdate(alert);
            } catch (SQLException e) {
                Log.w("GameAlertStore", e);
            }
        }

        public void delete(UIGameAlert alert) {
            try {
                dao().delete(alert);
            } catch (SQLException e) {
                Log.w("GameAlertStore", e);
            }
        }

        private Dao<UIGameAlert, Integer> dao() throws SQLException {
            return DatabaseManager.getHelper().getDao(UIGameAlert.class);
        }
    }

    /**
     * Game alerts ("app.manager.pushnotification"): on while the user's setting is on; an alert
     * lives until its game has started.
     */
    public static class GameAlertScheduler extends ApplicationManager {

        private static GameAlertScheduler sInstance;
        private volatile boolean started;

        public GameAlertScheduler() {
            sInstance = this;
        }

        public static synchronized GameAlertScheduler getInstance() {
            if (sInstance == null) {
                sInstance = new GameAlertScheduler();
            }
            return sInstance;
        }

        public void start() {
            started = true;
        }

        public void stop() {
            started = false;
        }

        public boolean isStarted() {
            return started;
        }

        /**
         * Whether a game starting at originDate (milliseconds) is still to come.
         */
        public boolean isUpcoming(long originDate) {
            return originDate > System.currentTimeMillis();
        }

        public void removeAlert(UIGameAlert alert) {
            GameAlertStore store = GameAlertStore.getInstance();
            if (store != null) {
                store.delete(alert);
            }
        }
    }

    /** The live scores of the games ("app.manager.scoreboard"). */
    public static class ScoreboardManager extends ApplicationManager {
    }

    /** The app's version checks ("app.manager.version"). */
    public static class VersionManager extends ApplicationManager {
    }

    /** The player library's manager ("lib.manager.media"). */
    public static class AppMediaManager extends ApplicationManager {
    }

    /**
     * Page views ("app.manager.tracking"): the screens the user opened, in order, written to the
     * log under "Tracking".
     */
    public static class TrackingManager extends ApplicationManager {

        private static TrackingManager sInstance;
        private final List<String> pages = new CopyOnWriteArrayList<String>();

        public TrackingManager() {
            sInstance = this;
        }

        public static synchronized TrackingManager getInstance() {
            if (sInstance == null) {
                sInstance = new TrackingManager();
            }
            return sInstance;
        }

        public void trackPage(String page) {
            pages.add(page);
            Log.i("Tracking", "page " + page);
        }

        public List<String> getPages() {
            return pages;
        }
    }

    /**
     * Casting ("app.manager.chromecast"): the one CastManager of the app.
     */
    public static class AppCastManager extends ApplicationManager {

        /**
         * Hears which cast option the user picked for a media.
         */
        public interface CastOptionListener {
            void onPlayNowClick(int type, CastPlayChecker media);

            void onPlayNextClick(int type, CastPlayChecker media);

            void onAddToQueueClick(int type, CastPlayChecker media);
        }

        private static AppCastManager sInstance;
        private volatile CastManager castManager;

        public AppCastManager() {
            sInstance = this;
        }

        public static synchronized AppCastManager getInstance() {
            if (sInstance == null) {
                sInstance = new AppCastManager();
            }
            return sInstance;
        }

        @Override
        protected void onCreate(Application application) {
            castManager = CastManager.initialize(application);
        }

        public CastManager getCastManager() {
            return castManager;
        }

        public CastManager getCastController() {
            return castManager;
        }
    }
}
