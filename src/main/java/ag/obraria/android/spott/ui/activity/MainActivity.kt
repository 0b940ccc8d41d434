/*
 * Hosts the main screen: a toolbar, side drawers and bottom navigation around one fragment
 * container whose content is swapped as navigation targets arrive. Targets come from navigation
 * clicks, deep links, the toolbar search button and app-wide link streams subscribed in onResume
 * and disposed in onPause. Every route ends in the public startPage, which first lets
 * app.entryPoint supply a custom fragment and otherwise falls back to a built-in dispatch on the
 * target type. The selected navigation id is shared state behind bar highlighting, restoring after
 * recreation and the back-to-home rule. On resume the activity also polls the schedule, checks
 * login and premium status when the app requires them, and may offer an in-app review.
 */
package ag.obraria.android.spott.ui.activity

import ag.obraria.android.spott.R
import ag.obraria.android.spott.analytics.InAppAnalytics
import ag.obraria.android.spott.analytics.PiwikAnalytics
import ag.obraria.android.spott.api.model.Channel
import ag.obraria.android.spott.api.model.Config
import ag.obraria.android.spott.api.model.NavItem
import ag.obraria.android.spott.api.model.Styling
import ag.obraria.android.spott.api.model.Target
import ag.obraria.android.spott.api.model.TargetType
import ag.obraria.android.spott.api.model.TranslationsData
import ag.obraria.android.spott.api.model.Video
import ag.obraria.android.spott.asUri
import ag.obraria.android.spott.databinding.ActivityMainBinding
import ag.obraria.android.spott.deeplink.DeeplinkModel
import ag.obraria.android.spott.deeplink.DeeplinkUtils
import ag.obraria.android.spott.io.TranslationManager
import ag.obraria.android.spott.settings.PortalSettings
import ag.obraria.android.spott.settings.SettingsManager
import ag.obraria.android.spott.ui.base.BaseActivity
import ag.obraria.android.spott.ui.base.BaseFragment
import ag.obraria.android.spott.ui.categries.CategoriesFragment
import ag.obraria.android.spott.ui.epg.EpgFragment
import ag.obraria.android.spott.ui.inappreview.InAppReviewManager
import ag.obraria.android.spott.ui.landingpage.LandingPageActivity
import ag.obraria.android.spott.ui.listener.OnChannelClickListener
import ag.obraria.android.spott.ui.module.ModulesPageFragment
import ag.obraria.android.spott.ui.notifications.NotificationsActivity
import ag.obraria.android.spott.ui.player.PlayerActivity
import ag.obraria.android.spott.ui.schedule.EventSchedulePageFragment
import ag.obraria.android.spott.ui.schedule.OnEventClickListener
import ag.obraria.android.spott.ui.schedule.ScheduleEventDialog
import ag.obraria.android.spott.ui.schedule.SchedulePageFragment
import ag.obraria.android.spott.ui.settings.SettingsPageFragment
import ag.obraria.android.spott.ui.user.login.LoginActivity
import ag.obraria.android.spott.ui.user.product.ProductsActivity
import ag.obraria.android.spott.ui.user.profile.ProfileActivity
import ag.obraria.android.spott.ui.user.register.RegisterActivity
import ag.obraria.android.spott.ui.video.OnVideoClickListener
import ag.obraria.android.spott.ui.webview.WebViewFragment
import ag.obraria.android.spott.util.OTTLog

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.mediarouter.app.MediaRouteButton

import com.google.android.gms.cast.framework.CastButtonFactory
import com.squareup.picasso.Picasso

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ag.obraria.ott.api.OttApiBuilder

/**
 * Implements the video, channel and event click listeners; each click leads to the player, a
 * pre-access page or an event dialog.
 */
class MainActivity : BaseActivity(), OnVideoClickListener, OnChannelClickListener, OnEventClickListener {

    /**
     * These per-resume subscriptions are assigned in onResume and disposed in onPause, so the link
     * streams drive navigation only while the activity is in the foreground.
     */
    private var contentPageLinksDisposable: Disposable? = null
    /**
     * Set by the SchoolPage branch of startPage; once set, it takes priority over the target's own
     * page id whenever a DynamicHome target is shown, for the rest of this activity's life.
     */
    private var dynamicHomePageId: Int? = null
    private var externalLinksDisposable: Disposable? = null
    /**
     * Resolved by app.entryPoint in onConfigLoaded and again in the SchoolPage branch; startHome
     * and onBackPressed do nothing home-related while it is null.
     */
    private var homeNavigationItem: NavItem? = null
    private var nativePageLinksDisposable: Disposable? = null
    private var navigationLinksDisposable: Disposable? = null
    private var scheduleDisposable: Disposable? = null
    private var socialLinksDisposable: Disposable? = null
    private var targetLinksDisposable: Disposable? = null
    /**
     * Held separately so a new video tap can dispose the earlier pre-access lookup; onPause also
     * disposes it.
     */
    private var videoPreAccessPageDisposable: Disposable? = null
    private var webViewLinksDisposable: Disposable? = null
    /**
     * Observed on the main thread because changeStyling updates views.
     */
    private var stylingChangeDisposable: Disposable? = null

    //Navigation fields
    private val drawerToggle: ActionBarDrawerToggle by lazy {
        // Lazy because it reads mainBinding, so its first use must come after the binding is
        // inflated; createMenuDrawer in onCreate is that first use, and onPostCreate syncs it
        // afterwards.
        ActionBarDrawerToggle(
            this,
            mainBinding.drawerLayout,
            R.string.drawer_open,
            R.string.drawer_close
        ).apply {
            isDrawerIndicatorEnabled = true
        }
    }

    /**
     * -1 means no item is selected; the value is saved in onSaveInstanceState and compared with
     * the home item id in onBackPressed.
     */
    private var selectedNavigationItemId: Int = -1

    /**
     * Holds only the pending custom-fragment lookup of startPage. It is cleared at the start of
     * every startPage call, so a slower earlier lookup cannot replace a newer page, and again in
     * onDestroy.
     */
    private val pageDisposables = CompositeDisposable()

    private lateinit var mainBinding: ActivityMainBinding

    /**
     * One-shot flag read by onResume: onActivityResult clears it when it has already started a
     * follow-up screen, so the next resume skips the login and premium check once and then re-arms
     * the flag.
     */
    private var checkUser = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        OTTLog.d(javaClass.simpleName, "onCreate()")

        // The binding must exist before createToolbar and createMenuDrawer, which both reach into
        // it and, through drawerToggle, into its drawer layout.
        mainBinding = ActivityMainBinding.inflate(layoutInflater)
        val rootView: View = mainBinding.root
        setContentView(rootView)

        InAppAnalytics(this).onAppLaunch()

        // Hidden at start; startUser and onVideoClick show it while they wait for an answer.
        mainBinding.loadingScreen.visibility = View.GONE

        createToolbar()
        createMenuDrawer()

        // On recreation only the highlight is restored here; the page itself is not started again,
        // and onConfigLoaded also skips startHome when saved state exists.
        if (savedInstanceState != null) {
            updateNavigationSelection(savedInstanceState.getInt(SELECTED_NAVIGATION_ITEM_KEY))
        }

        // Hands this activity and its disposables container to the app's entry point, which also
        // resolves the home item and the custom page fragments used further down.
        app.entryPoint.onMainActivityCreate(this, disposables)
    }

    override fun onStart() {
        super.onStart()
        // Checked on every start rather than only in onCreate; whatever DeeplinkUtils currently
        // reports is routed to the matching check method.
        checkNotificationsDeepLink()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Syncing after onCreate lets the toggle pick up the drawer state restored during
        // creation.
        drawerToggle.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        drawerToggle.onConfigurationChanged(newConfig)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle consumes the home button press to open or close the start drawer; other items
        // go to the default handling.
        return if (drawerToggle.onOptionsItemSelected(item)) {
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Re-armed first so any result not matched below leaves the normal login and premium check
        // in place for the following onResume, which Android runs after this callback.
        checkUser = true

        // Only request code 3001 is handled; each result branch that opens a screen itself also
        // clears checkUser, so onResume does not start a second, competing login or products
        // screen.
        when (requestCode) {
            3001 -> {
                when (resultCode) {
                    40002 -> {
                        checkUser = false
                        // After result 40002 the login screen is reopened only when
                        // app.showLoginAfterLogout is set.
                        if (app.showLoginAfterLogout) {
                            LoginActivity.start(this)
                        }
                    }
                    40001,
                    40003 -> {
                        // Results 40001 and 40003 read optional extras; either a non-null sku or
                        // startProductsAfterSuccess set to true forwards all extras to the
                        // products screen. For example, extras holding sku "abc" open products
                        // even when startProductsAfterSuccess is missing.
                        val startProductsAfterSuccess =
                            data?.extras?.getBoolean("startProductsAfterSuccess") ?: false
                        val sku = data?.extras?.getString("sku")
                        if (sku != null || startProductsAfterSuccess) {
                            checkUser = false
                            ProductsActivity.start(this, data?.extras ?: bundleOf())
                        } else if (!app.premiumRequired) {
                            checkUser = false
                            if (app.showUserProfileAfterLogin) {
                                ProfileActivity.start(this)
                            }
                            if (app.showHomeAfterLogin) {
                                startHome()
                            }
                        }
                    }
                    // Results 50001 to 50003 each forward the extras, or an empty bundle, to
                    // products, login or registration.
                    50001 -> {
                        checkUser = false
                        ProductsActivity.start(this, data?.extras ?: bundleOf())
                    }
                    50002 -> {
                        checkUser = false
                        LoginActivity.start(this, data?.extras ?: bundleOf())
                    }
                    50003 -> {
                        checkUser = false
                        RegisterActivity.start(this, null, data?.extras ?: bundleOf())
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Skips the check only once after onActivityResult has started its own screen.
        if (checkUser) {
            checkUser()
        } else {
            checkUser = true
        }

        // Polls immediately and then every 30 seconds; each tick fetches the schedule on the io
        // scheduler and publishes the data and the live count on the main thread. An error ends
        // the whole stream, so polling stays off until the next resume subscribes again.
        scheduleDisposable = Observable.interval(0, 30, TimeUnit.SECONDS)
            .flatMap { app.api.schedule.toObservable() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    app.schedule.value = it.data
                    app.liveCount.value = it.liveCount()
                },
                {
                    // Schedule errors are ignored
                }
            )

        // Each link stream is mapped onto a Target and sent through startPage, so the custom
        // fragment hook in app.entryPoint sees these links too. Browser and WebView targets carry
        // a url and no page id; ContentPage and NativePage targets carry a page id and no url.
        externalLinksDisposable = app.externalLinks
            .subscribe { startPage(Target(TargetType.Browser, page_id = null, url = it)) }

        webViewLinksDisposable = app.webViewLinks
            .subscribe { startPage(
                Target(
                    TargetType.WebView,
                    page_id = null,
                    url = it
                )
            ) }

        contentPageLinksDisposable = app.contentPageLinks
            .subscribe { startPage(
                Target(
                    TargetType.ContentPage,
                    page_id = it,
                    url = null
                )
            ) }

        nativePageLinksDisposable = app.nativePageLinks
            .subscribe { startPage(
                Target(
                    TargetType.NativePage,
                    page_id = it,
                    url = null
                )
            ) }

        // Navigation links skip the Target wrapping because they already carry a NavItem;
        // handleNavigationClick also closes the drawers.
        navigationLinksDisposable = app.navigationLinks
            .subscribe { handleNavigationClick(it) }

        socialLinksDisposable = app.socialLinks
            .subscribe { startPage(Target(TargetType.Browser, page_id = null, url = it.url)) }

        targetLinksDisposable = app.targetLinks
            .subscribe { startPage(it) }

        stylingChangeDisposable = app.stylingChange
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { changeStyling(it) }

        // Runs on every resume; showInAppReview returns early when there is no user provider.
        showInAppReview()
    }

    override fun onPause() {
        // Each subscription made in onResume is disposed here, so link emissions arriving while
        // paused are not received and cannot trigger navigation.
        scheduleDisposable?.dispose()
        externalLinksDisposable?.dispose()
        webViewLinksDisposable?.dispose()
        contentPageLinksDisposable?.dispose()
        nativePageLinksDisposable?.dispose()
        navigationLinksDisposable?.dispose()
        socialLinksDisposable?.dispose()
        targetLinksDisposable?.dispose()
        videoPreAccessPageDisposable?.dispose()
        // Hidden here because the pre-access lookup disposed just above will no longer hide it
        // itself.
        mainBinding.loadingScreen.visibility = View.GONE
        stylingChangeDisposable?.dispose()

        super.onPause()
    }

    override fun onConfigLoaded(config: Config) {
        // Both navigation views receive the full config. The bottom bar is shown only when the
        // config lists a non-empty bottom navigation for the current portal id, and a missing
        // entry counts as hidden.
        mainBinding.sideNavigationView.config = config
        mainBinding.bottomNavigationView.config = config

        val portalId = PortalSettings.getPortalId(this).toString()
        // The elvis binds tighter than ==, so this reads (list?.isNotEmpty() ?: false) == true;
        // for example, a portal id whose entry is an empty list hides the bar.
        mainBinding.bottomNavigationView.isVisible =
            config.data.navigationBottom[portalId]?.isNotEmpty() ?: false == true


        // Home is resolved and started only on a fresh start; after recreation the fragment
        // manager restores the shown page, and homeNavigationItem is not set here.
        if (savedInstanceState == null) {
            homeNavigationItem = app.entryPoint.findHomeNavigationItem(this, config)
            startHome()
        }
        // The onboarding is requested from both this callback and onTranslationsLoaded, each time
        // with the newest config and translations on hand.
        app.notificationsUi.showNotificationsOnboarding(
            activity = this,
            config = config,
            translations = TranslationManager.getData()
        )
    }

    override fun onTranslationsLoaded(data: TranslationsData) {
        app.notificationsUi.showNotificationsOnboarding(
            activity = this,
            config = app.config,
            translations = data
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the highlighted navigation id so onCreate can restore it; -1 is saved when nothing
        // was ever selected.
        outState.putInt(SELECTED_NAVIGATION_ITEM_KEY, selectedNavigationItemId)
    }

    override fun onDestroy() {
        // pageDisposables is cleared here and at each startPage call; onPause leaves it alone.
        pageDisposables.clear()
        super.onDestroy()
    }

    private fun checkNotificationsDeepLink() {
        // Each deep link kind goes to its own check method; most of them look up a navigation item
        // in a freshly requested config before calling startPage.
        DeeplinkUtils.getDeeplinkModel()
            ?.let { deepLinkModel ->
                when (deepLinkModel) {
                    is DeeplinkModel.DeeplinkVideo -> checkDeeplinkVideo(deepLinkModel.id)
                    is DeeplinkModel.DeeplinkChannel -> checkDeeplinkChannel(deepLinkModel)
                    is DeeplinkModel.DeeplinkSchedule -> checkDeeplinkSchedule(deepLinkModel)
                    is DeeplinkModel.DeeplinkPage -> checkDeepLinkPage(deepLinkModel.slug)
                    is DeeplinkModel.DeeplinkNavigation -> checkDeeplinkNavigation(deepLinkModel.id)
                    is DeeplinkModel.DeeplinkProfile -> when (deepLinkModel.pageType) {
                        // Profile deep links split by page type: PROFILE only navigates,
                        // USER_PROFILE also opens the user screens when logged in, and
                        // NOTIFICATIONS also opens the notifications screen.
                        DeeplinkModel.DeeplinkProfile.ProfilePageType.PROFILE -> checkDeeplinkNavigation(
                            deepLinkModel.id,
                            deepLinkModel.title
                        )
                        DeeplinkModel.DeeplinkProfile.ProfilePageType.USER_PROFILE -> checkDeeplinkProfile(
                            deepLinkModel
                        )
                        DeeplinkModel.DeeplinkProfile.ProfilePageType.NOTIFICATIONS -> checkDeeplinkNotifications(
                            deepLinkModel
                        )
                    }
                    is DeeplinkModel.DeeplinkRestPasswordPage -> checkDeeplinkResetPassword(deepLinkModel.email, deepLinkModel.token)
                }
            }
    }

    private fun checkDeeplinkResetPassword(email: String, token: String){
        // Nothing happens when the app has no user provider.
        app.userProvider?.startResetPasswordPage(this, email, token)
    }

    private fun checkDeeplinkChannel(deeplinkModel: DeeplinkModel.DeeplinkChannel) {
        // Reuses the navigation lookup but replaces its default action, so the video and channel
        // ids travel to the target page in the bundle; a missing id is sent as -1.
        checkDeeplinkNavigation(deeplinkModel.id, deeplinkModel.title) {
            it.target?.also { target ->
                startPage(target, it.id, Bundle()
                    .apply {
                        putInt("deeplinkVideo", deeplinkModel.videoId ?: -1)
                        putInt("deeplinkChannel", deeplinkModel.channelId ?: -1)
                    }
                )
            }
        }
    }

    private fun checkDeepLinkPage(slug: String?) {
        if (slug != null) {
            var title = ""
            slug.split("-")
                .forEach { part ->
                    title += (if (title.isBlank())  "" else " ") + part.replaceFirstChar { it.titlecase() }
                }

            // The config request blocks, so it runs on the IO dispatcher; a failed request yields
            // null, and the slug is then looked up as a page.
            lifecycleScope.launch {
                val config: Config? = withContext(Dispatchers.IO) {
                    try {
                        app.api.config.blockingGet()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
                // A navigation item with the same slug and a target is opened with its id, so it
                // gets highlighted; otherwise the page is fetched by slug and opened as a
                // ContentPage with the default navId of -1.
                val navItem = config?.data?.navigationItems?.firstOrNull { it.slug == slug }
                if (navItem != null && navItem.target != null) {
                    startPage(navItem.target, navItem.id)
                } else {
                    // A new API client is built for app.ottDomain(); any exception from getPage is
                    // printed, and nothing is opened.
                    val pageApi = OttApiBuilder(app.ottDomain()).build()
                    val page = try {
                        pageApi.getPage(slug)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    if (page != null) {
                        startPage(Target(TargetType.ContentPage, page_id = page.id))
                    }
                }

            }
        }
    }

    private fun checkDeeplinkProfile(deeplinkModel: DeeplinkModel.DeeplinkProfile) {
        // With no user provider, the elvis branch below does a plain navigation lookup.
        app.userProvider
            ?.let { userProvider ->
                disposables.add(
                    userProvider.isLoggedIn()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { isLoggedIn, _ ->
                            if (isLoggedIn == true) {
                                // For a logged-in user, the navigation page opens first and
                                // startUser then re-checks login and opens the profile screen on
                                // top. When the login status call fails, isLoggedIn is null and
                                // the plain lookup runs instead.
                                val deeplinkPage = { navItem: NavItem ->
                                    navItem.target?.let { target ->
                                        startPage(target, navItem.id)
                                    }
                                    startUser(register = false)
                                }
                                checkDeeplinkNavigation(deeplinkModel.id, deeplinkModel.title, deeplinkPage)
                            } else {
                                checkDeeplinkNavigation(deeplinkModel.id, deeplinkModel.title)
                            }
                        }
                )
            }
            ?: checkDeeplinkNavigation(deeplinkModel.id, deeplinkModel.title)
    }

    private fun checkDeeplinkNotifications(deeplinkModel: DeeplinkModel.DeeplinkProfile) {
        // The notifications screen opens even when the found item has no target, but only if some
        // navigation item matched.
        checkDeeplinkNavigation(deeplinkModel.id, deeplinkModel.title) {
            it.target?.also { target ->
                startPage(target, it.id, Bundle())
            }
            NotificationsActivity.start(this)
        }
    }

    private fun checkDeeplinkVideo(id: Int) {
        // The content is fetched by id and then treated exactly like a tap on that video,
        // including the pre-access check; failures are only printed.
        disposables.add(
            app.api.getSingleContent(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        onVideoClick(it.data)
                    },
                    {
                        it.printStackTrace()
                    }
                )
        )
    }

    private fun checkDeeplinkSchedule(deeplinkModel: DeeplinkModel.DeeplinkSchedule) {
        disposables.add(
            app.api.config
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // reversed() makes this pick the last schedule item in navigation order,
                        // of either schedule type; for items A (OTTSchedule) then B
                        // (EventSchedule), it picks B.
                        val navItem = it.data.navigationItems.reversed().firstOrNull { navItem ->
                            navItem.target?.type == TargetType.EventSchedule || navItem.target?.type == TargetType.OTTSchedule
                        }
                        if (navItem != null && navItem.target != null) {
                            startPage(
                                navItem.target,
                                navItem.id,
                                Bundle()
                                    .apply {
                                        // Each deep link filter is put into the bundle only when
                                        // present, so a missing value leaves its key out of the
                                        // bundle entirely.
                                        deeplinkModel.cat3
                                            ?.let { cat3 -> putInt("deeplinkCat3", cat3) }
                                        deeplinkModel.date
                                            ?.let { date -> putString("deeplinkDate", date) }
                                        deeplinkModel.school
                                            ?.let { school -> putInt("deeplinkSchool", school) }
                                    }
                            )
                        }
                    },
                    {
                        it.printStackTrace()
                    }
                )
        )
    }

    /**
     * Requests app.api.config on each call rather than reading app.config; with no match, or on an
     * error, nothing happens.
     */
    private fun checkDeeplinkNavigation(
        id: Int?,
        title: String? = null,
        startPageCall: (NavItem) -> Unit = { navItem ->
            navItem.target?.let { target ->
                startPage(target, navItem.id)
            }
        }
    ) {
        disposables.add(
            app.api.config
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { config ->
                        val navItem =
                            config
                                .data
                                .navigationItems
                                .firstOrNull {
                                    // Matching priority is English title, then id, then the first
                                    // DynamicHome target. A non-null title therefore overrides the
                                    // id: title "TV" with id 12 picks the item whose English title
                                    // is "TV", even if item 12 exists.
                                    if (title != null) {
                                        it.title?.get("en") == title
                                    } else if (id != null) {
                                        it.id == id
                                    } else {
                                        it.target?.type == TargetType.DynamicHome
                                    }
                                }

                        // With the default action, a matched item without a target opens nothing.
                        navItem?.let(startPageCall)
                    },
                    {
                        it.printStackTrace()
                    }
                )
        )
    }

    private fun checkUser() {
        // Runs only when a user provider exists and the app requires login or premium; otherwise
        // disposable is null and nothing is added.
        val disposable =
            app.userProvider
                ?.takeIf { app.loginRequired || app.premiumRequired }
                ?.run {
                    isLoggedIn()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { isLoggedIn: Boolean?, _: Throwable? ->
                            if (isLoggedIn == true) {
                                if (app.premiumRequired) {
                                    checkPremium()
                                }
                            } else {
                                LoginActivity.start(this@MainActivity)
                            }
                        }
                }
        disposable?.let { disposables.add(it) }
    }

    private fun checkPremium() {
        // A premium status that is false, null or failed opens the products screen; only a
        // confirmed true lets the user stay.
        app.userProvider
            ?.takeIf { app.premiumRequired }
            ?.let { userProvider ->
                disposables.add(userProvider.isPremiumUser()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { isPremium: Boolean?, _: Throwable? ->
                        if (isPremium != true) {
                            ProductsActivity.start(this@MainActivity)
                        }
                    })
            }
    }

    private fun startHome() {
        // Goes through handleNavigationClick so the drawers also close; nothing happens until
        // homeNavigationItem is set.
        homeNavigationItem?.let { handleNavigationClick(it) }
    }

    private fun createToolbar() {
        setSupportActionBar(mainBinding.toolbarLayout.toolbar)
        // The up button serves as the drawer toggle, so it is shown only when the left side menu
        // is enabled.
        supportActionBar?.setDisplayHomeAsUpEnabled(app.showSideMenuLeft)
        supportActionBar?.title = ""

        // A cast button is added only when app.playerCastId is non-empty.
        if (app.playerCastId.isNotEmpty()) {
            val mediaRouteButton = MediaRouteButton(this)
            mainBinding.toolbarLayout.toolbarButtons.addView(mediaRouteButton)
            CastButtonFactory.setUpMediaRouteButton(this, mediaRouteButton)
        }

        mainBinding.toolbarLayout.toolbarSearch.visibility = if (app.toolbarSearchVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mainBinding.toolbarLayout.toolbarSearch.setOnClickListener {
            // The search button routes through the public startPage, so the entry point may still
            // substitute its own fragment.
            startPage(Target(TargetType.NativePage, page_id = SEARCH_FRAGMENT))
        }
    }

    private fun createMenuDrawer() {
        mainBinding.drawerLayout.addDrawerListener(drawerToggle)
        // Disabled sides are locked closed so the user cannot swipe them open; DrawerLayout still
        // lets openDrawer open them from code.
        if (!app.showSideMenuLeft) {
            mainBinding.drawerLayout.setDrawerLockMode(
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                GravityCompat.START
            )
        }
        if (!app.showSideMenuRight) {
            mainBinding.drawerLayout.setDrawerLockMode(
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                GravityCompat.END
            )
        }
    }

    private fun startFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // replace without addToBackStack keeps a single page in the container, so back presses are
        // handled by onBackPressed rather than by popping pages.
        transaction.replace(R.id.fragmentContainer, fragment)
        transaction.commit()
    }

    private fun handleNavigationClick(navItem: NavItem) {
        // Items without a target only close the drawers.
        navItem.target?.let { startPage(it, navItem.id) }
        closeDrawer()
    }

    private fun startPage(
        target: Target,
        navId: Int = -1,
        bundle: Bundle = Bundle()
    ) {
        // Clearing disposes the previous lookup, so only the most recent request decides the page;
        // tapping A and then B quickly shows only B's page once B's lookup answers.
        pageDisposables.clear()
        // Error fallback: re-enters the four-argument overload with no custom fragment, which runs
        // the built-in handling for every target type, not only web views.
        val startWebview: () -> Unit = {
            startPage(
                target = target,
                navId = navId,
                bundle = bundle,
                customTargetFragment = null
            )
        }
        // The entry point is notified before the lookup, once per request, whatever page ends up
        // being shown.
        app.entryPoint.onStartPage(this, target, navId)
        // A fragment from the entry point replaces the built-in page; an error from the lookup
        // means the built-in handling runs instead.
        val disposable = app.entryPoint.createCustomTargetFragment(this, bundle, target, navId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { fragment -> startPage(target, navId, bundle, fragment) },
                { startWebview() }
            )
        pageDisposables.add(disposable)
    }

    /**
     * Must run on the main thread, because it swaps fragments and updates views; both callbacks in
     * the public overload arrive there.
     */
    private fun startPage(
        target: Target,
        navId: Int,
        bundle: Bundle,
        customTargetFragment: BaseFragment?
    ) {
        val analytics = PiwikAnalytics(this)
        // A custom fragment wins over every built-in branch and is highlighted with navId.
        if (customTargetFragment != null) {
            startFragment(customTargetFragment)
            updateNavigationSelection(navId)
        } else {
            when (target.type) {
                // Content pages need a positive page id; a null, zero or negative id opens
                // nothing.
                TargetType.ContentPage -> {
                    target.page_id?.let { pageId ->
                        if (pageId > 0) {
                            OTTLog.d(javaClass.simpleName, "ContentPage id: $pageId")
                            startFragment(ModulesPageFragment.newInstance(pageId))
                            updateNavigationSelection(navId)
                        }
                    }
                }
                // A school page changes the app's home: its id is remembered in dynamicHomePageId,
                // its styling is applied and the home item is resolved again. When home is a
                // DynamicHome target, that target is restarted through the public startPage and
                // shows the school id, so school 42 with home page 7 shows page 42. Otherwise the
                // school page opens directly.
                TargetType.SchoolPage -> {
                    target.page_id?.let { pageId ->
                        if (pageId > 0) {
                            this.dynamicHomePageId = pageId
                            OTTLog.d(javaClass.simpleName, "Schoolpage id: $pageId")
                            changeStyling(target.styling)
                            homeNavigationItem =
                                app.entryPoint.findHomeNavigationItem(this, app.config!!)
                            if (homeNavigationItem?.target?.type == TargetType.DynamicHome) {
                                val nav = homeNavigationItem
                                if (nav != null) {
                                    startPage(
                                        target = nav.target!!,
                                        navId = nav.id
                                    )
                                }
                            } else {
                                startFragment(ModulesPageFragment.newInstance(pageId))
                                updateNavigationSelection(navId)
                            }
                        }
                    }
                }
                TargetType.DynamicHome -> {
                    // dynamicHomePageId, once set by a school page, is preferred over the target's
                    // own id.
                    analytics.onHomeStart()
                    (dynamicHomePageId ?: target.page_id)
                        .let { pageId ->
                            OTTLog.d(javaClass.simpleName, "DynamicHome id: $pageId")
                            if (pageId != null && pageId > 0) {
                                startFragment(ModulesPageFragment.newInstance(pageId))
                                updateNavigationSelection(navId)
                            }
                        }
                    // These returns leave startPage early, so the navigation analytics at the end
                    // run only for branches that fall through. Because let is inline, the returns
                    // inside the let blocks below also exit startPage.
                    return
                }
                TargetType.OTTSchedule -> {
                    analytics.onScheduleStart()
                    OTTLog.d(javaClass.simpleName, "OTTSchedule")
                    // Both schedule fragments receive the caller's bundle, which holds any filters
                    // set by checkDeeplinkSchedule.
                    startFragment(SchedulePageFragment.newInstance(bundle))
                    updateNavigationSelection(navId)
                    return
                }
                TargetType.EventSchedule -> {
                    analytics.onScheduleStart()
                    OTTLog.d(javaClass.simpleName, "EventSchedule")
                    startFragment(EventSchedulePageFragment.newInstance(bundle))
                    updateNavigationSelection(navId)
                    return
                }
                TargetType.SearchPage -> {
                    analytics.onSearchStart()
                    // target.searchQuery is passed to the search UI along with the request for a
                    // fragment.
                    startFragment(app.searchUi.createSearchFragment(target.searchQuery))
                    updateNavigationSelection(navId)
                    return
                }
                TargetType.NativePage -> {
                    target.page_id?.let { pageId ->
                        if (pageId > 0) {
                            OTTLog.d(javaClass.simpleName, "NativePage id: $pageId")
                            // Native pages are matched by the fixed ids in the companion object;
                            // an id outside that set opens nothing but still reaches the
                            // navigation analytics below.
                            when (pageId) {
                                SEARCH_FRAGMENT -> {
                                    analytics.onSearchStart()
                                    startFragment(app.searchUi.createSearchFragment(target.searchQuery))
                                    updateNavigationSelection(navId)
                                    return
                                }
                                LOGIN_FRAGMENT -> {
                                    // Login, profile and register ids share startUser, which picks
                                    // the profile, registration or login screen from the current
                                    // login state.
                                    startUser(register = false)
                                    return
                                }
                                MORE_FRAGMENT -> {
                                    // When the more-page delegate returns null, nothing is shown
                                    // and the highlight stays as it was.
                                    app.morePageUiDelegate.createFragment()
                                        ?.let {
                                            startFragment(fragment = it)
                                            updateNavigationSelection(navId)
                                        }
                                }
                                SETTINGS_FRAGMENT -> {
                                    startFragment(fragment = SettingsPageFragment.newInstance())
                                    updateNavigationSelection(navId)
                                }
                                EPG_FRAGMENT -> {
                                    analytics.onEpgStart()
                                    startFragment(fragment = EpgFragment.newInstance(bundle))
                                    updateNavigationSelection(navId)
                                    return
                                }
                                CATEGORIES_FRAGMENT -> {
                                    startFragment(fragment = CategoriesFragment.newInstance())
                                    updateNavigationSelection(navId)
                                }
                                PROFILE_FRAGMENT -> {
                                    startUser(register = false)
                                    return
                                }
                                REGISTER_FRAGMENT -> {
                                    startUser(register = true)
                                    return
                                }
                                // Notifications open as a separate activity, so the container and
                                // the highlight stay as they were.
                                NOTIFICATIONS_PAGE_ID -> {
                                    analytics.onNotificationsStart()
                                    NotificationsActivity.start(
                                        context = this
                                    )
                                    return
                                }
                            }
                        }
                    }
                }
                TargetType.Browser -> {
                    // The url is parsed by asUri; a null result skips the browser intent.
                    target.url
                        ?.let { url: String ->
                            asUri(url)
                                ?.let { uri ->
                                    startActivity(
                                        Intent(
                                            Intent.ACTION_VIEW,
                                            uri
                                        )
                                    )
                                }
                        }
                }
                TargetType.WebView -> {
                    // Empty urls are ignored; any other url opens in the WebViewFragment.
                    target.url
                        ?.takeIf { url -> url.isNotEmpty() }
                        ?.let { url ->
                            startFragment(WebViewFragment.newInstance(url))
                            updateNavigationSelection(navId)
                        }
                }
                TargetType.LandingPage -> {
                    // Landing pages open as their own activity and need a positive id.
                    target.page_id?.takeIf { it > 0 }?.let { LandingPageActivity.start(this, it) }
                }
                TargetType.EPG -> {
                    analytics.onEpgStart()
                    startFragment(EpgFragment.newInstance(bundle))
                    updateNavigationSelection(navId)
                    return
                }
                else -> {
                    //Nothing to do
                }
            }
        }
        // Reports the navigation item whose id equals navId; with the default navId of -1, nothing
        // is reported unless some item has id -1.
        app.config
            ?.data
            ?.navigationItems
            ?.firstOrNull { it.id == navId }
            ?.let(analytics::onPageStartFromNavItem)
    }

    /**
     * Stores the styling on app and passes it to both navigation views. A header logo from the
     * styling is loaded into the toolbar logo with Picasso, while a null styling or a missing logo
     * view falls back to loadToolbarLogo with the current config.
     */
    fun changeStyling(styling: Styling?) {
        app.styling = styling
        mainBinding.bottomNavigationView.setStyling(styling)
        mainBinding.sideNavigationView.setStyling(styling)
        val headerLogo = styling?.headerLogo
        val toolbarLogo = findViewById<ImageView>(R.id.toolbarLogo)
        if (headerLogo != null && toolbarLogo != null) {
            Picasso.get().load(headerLogo).into(toolbarLogo)
        } else {
            app.config?.let(this::loadToolbarLogo)
        }
    }

    override fun onVideoClick(video: Video) {
        mainBinding.loadingScreen.visibility = View.VISIBLE
        // The earlier pre-access lookup is disposed so a second tap cannot start two screens. The
        // loading screen stays up until this lookup answers either way or the activity pauses.
        videoPreAccessPageDisposable?.dispose()
        videoPreAccessPageDisposable = app.videoPreAccessPage.hasPreAccessPage(video)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mainBinding.loadingScreen.visibility = View.GONE
                // True routes through the pre-access page and false opens the player directly; on
                // an error, displayError shows the problem.
                if (it) {
                    app.videoPreAccessPage.startPreAccessPage(this, video)
                } else {
                    PlayerActivity.start(this, video)
                }
            }, {
                mainBinding.loadingScreen.visibility = View.GONE
                it.printStackTrace()
                displayError(it)
            })
    }

    override fun onChannelClick(channel: Channel, fromEpg: Boolean) {
        // fromEpg is forwarded unchanged to the player.
        PlayerActivity.start(this, channel, fromEpg)
    }

    /**
     * Called after each page swap that belongs to a navigation item; the id is stored before both
     * views are updated, so onSaveInstanceState saves the same value they show.
     */
    private fun updateNavigationSelection(navigationItemId: Int) {
        OTTLog.d(javaClass.simpleName, "updateNavigationSelection $navigationItemId")
        selectedNavigationItemId = navigationItemId
        mainBinding.bottomNavigationView.setSelectedItem(navigationItemId)
        mainBinding.sideNavigationView.setSelectedItem(navigationItemId)
    }

    fun closeDrawer() {
        // Both sides are checked independently, so one call closes whichever drawer is open.
        if (mainBinding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            mainBinding.drawerLayout.closeDrawer(GravityCompat.START)
        }
        if (mainBinding.drawerLayout.isDrawerOpen(GravityCompat.END)) {
            mainBinding.drawerLayout.closeDrawer(GravityCompat.END)
        }
    }

    /**
     * Defaults to the start side and does nothing when that drawer is already open.
     */
    fun openDrawer(drawerGravity: Int = GravityCompat.START) {
        if (!mainBinding.drawerLayout.isDrawerOpen(drawerGravity)) {
            mainBinding.drawerLayout.openDrawer(drawerGravity)
        }
    }

    /**
     * Requires a user provider; without one, nothing is shown. The loading screen covers the wait
     * and is hidden on any answer, and a null or failed status is treated as logged out.
     */
    private fun startUser(register: Boolean) {
        val disposable =
            app.userProvider
                ?.run {
                    mainBinding.loadingScreen.visibility = View.VISIBLE
                    isLoggedIn()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { isLoggedIn: Boolean?, _: Throwable? ->
                            mainBinding.loadingScreen.visibility = View.GONE
                            when {
                                isLoggedIn == true -> {
                                    //User already logged in
                                    ProfileActivity.start(this@MainActivity)
                                }
                                register -> {
                                    //User not logged in; start register
                                    RegisterActivity.start(this@MainActivity)
                                }
                                else -> {
                                    //User not logged in; start login
                                    LoginActivity.start(this@MainActivity)
                                }
                            }
                        }
                }
        disposable?.let { disposables.add(it) }
    }

    override fun onBackPressed() {
        val homeItemId = homeNavigationItem?.id
        // Back goes to home first: with home id 5 and item 9 selected, home opens; with item 5
        // selected, or no known home, the default back handling runs.
        if (homeItemId != null && homeItemId != selectedNavigationItemId) {
            startHome()
        } else {
            super.onBackPressed()
        }
    }

    override fun onEventClick(event: Video.Event) {
        // Null content and an empty list both end here, because isEmpty() != false is true both
        // when the list is null and when it is empty.
        if (event.content?.isEmpty() != false) {
            return
        }
        // Several contents open a ScheduleEventDialog for the event; a single content plays
        // directly.
        if (event.content.size > 1) {
            ScheduleEventDialog(
                context = this,
                eventDetail = event
            ).show()
        } else {
            PlayerActivity.start(this, event.content.first())
        }
    }

    private fun showInAppReview() {
        // A new manager is built on each resume; the check runs on the io scheduler, and the
        // review starts on the main thread only when the manager answers true.
        val userProvider = app.userProvider ?: return
        val inAppReviewManager =
            InAppReviewManager(
                userProvider,
                app.api,
                SettingsManager(this),
                InAppAnalytics(this)
            )
        disposables.add(
            inAppReviewManager.shouldShowRatingOnMainResume()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { shouldShow ->
                        if (shouldShow) {
                            inAppReviewManager.startInAppReview(this@MainActivity)
                        }
                    },
                    {
                        it.printStackTrace()
                    }
                )
        )
    }

    companion object {
        /**
         * Bundle key for the highlighted navigation id that is saved across recreation.
         */
        private const val SELECTED_NAVIGATION_ITEM_KEY = "SelectedNavigationItem"

        // Native page ids
        private const val SEARCH_FRAGMENT = 1000001
        /**
         * Matched against target.page_id in the NativePage branch of startPage, where each value
         * selects exactly one branch.
         */
        private const val LOGIN_FRAGMENT = 1000002
        private const val MORE_FRAGMENT = 1000003
        private const val SETTINGS_FRAGMENT = 1000004
        private const val EPG_FRAGMENT = 1000005
        private const val CATEGORIES_FRAGMENT = 1000007
        private const val PROFILE_FRAGMENT = 1000008
        private const val REGISTER_FRAGMENT = 1000009
        private const val NOTIFICATIONS_PAGE_ID = 1000010

        fun start(activity: Activity) {
            // Starts the activity with a plain intent and no extras.
            activity.startActivity(Intent(activity, MainActivity::class.java))
        }
    }
}
