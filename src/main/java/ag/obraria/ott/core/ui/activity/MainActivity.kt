/*
 * Hosts the main screen: a toolbar, left and right drawers, and a bottom bar built from navigation
 * fetched from the API, around one fragment container whose content is swapped per target.
 * onCreate calls loadNavigation, which builds both navigation views, opens the home item when
 * there is no saved state, and then routes any pending deep link. Every page goes through the
 * public startPage, which first asks the entry point for a custom fragment and otherwise
 * dispatches on the target type. Between onResume and onPause it listens to the app's link streams
 * and styling changes, and polls the live count. On resume it re-checks login or premium
 * requirements, unless a user-flow result was just handled.
 */
package ag.obraria.ott.core.ui.activity

import ag.obraria.ott.api.domain.config.navigation.OttNavigation
import ag.obraria.ott.api.domain.config.settings.OttSettings
import ag.obraria.ott.api.domain.content.OttEpgChannel
import ag.obraria.ott.api.domain.content.OttEvent
import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.core.UserEventLoggedInResultCode
import ag.obraria.ott.core.UserEventLoggedOutResultCode
import ag.obraria.ott.core.UserEventRegisteredResultCode
import ag.obraria.ott.core.UserRequestCode
import ag.obraria.ott.core.UserStartLoginResultCode
import ag.obraria.ott.core.UserStartProductsResultCode
import ag.obraria.ott.core.UserStartRegisterResultCode
import ag.obraria.ott.core.R
import ag.obraria.ott.core.analytics.InAppAnalytics
import ag.obraria.ott.core.analytics.PiwikAnalytics
import ag.obraria.ott.core.api.model.NavItem
import ag.obraria.ott.core.api.model.Styling
import ag.obraria.ott.core.api.model.Target
import ag.obraria.ott.core.api.model.TargetType
import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.core.usecase.OttGetLiveBadgeNumberUseCase
import ag.obraria.ott.core.databinding.ActivityMainBinding
import ag.obraria.ott.core.deeplink.DeeplinkModel
import ag.obraria.ott.core.deeplink.DeeplinkUtils
import ag.obraria.ott.core.io.TranslationManager
import ag.obraria.ott.core.settings.SettingsManager
import ag.obraria.ott.core.transformV3ToV2
import ag.obraria.ott.core.asUri
import ag.obraria.ott.core.ui.base.BaseActivity
import ag.obraria.ott.core.ui.base.BaseFragment
import ag.obraria.ott.core.ui.categries.CategoriesFragment
import ag.obraria.ott.core.ui.epg.EpgFragment
import ag.obraria.ott.core.ui.error.OnTryAgainListener
import ag.obraria.ott.core.ui.inappreview.InAppReviewManager
import ag.obraria.ott.core.ui.landingpage.LandingPageActivity
import ag.obraria.ott.core.ui.listener.OnChannelClickListener
import ag.obraria.ott.core.ui.module.ModulesPageFragment
import ag.obraria.ott.core.ui.notifications.NotificationsActivity
import ag.obraria.ott.core.ui.player.PlayerActivity
import ag.obraria.ott.core.ui.schedule.OnEventClickListener
import ag.obraria.ott.core.ui.schedule.OttScheduleFragment
import ag.obraria.ott.core.ui.schedule.ScheduleEventDialog
import ag.obraria.ott.core.ui.settings.SettingsPageFragment
import ag.obraria.ott.core.ui.user.login.LoginActivity
import ag.obraria.ott.core.ui.user.product.ProductsActivity
import ag.obraria.ott.core.ui.user.profile.ProfileActivity
import ag.obraria.ott.core.ui.user.register.RegisterActivity
import ag.obraria.ott.core.ui.video.OnVideoClickListener
import ag.obraria.ott.core.ui.webview.WebViewFragment
import ag.obraria.ott.core.util.OTTLog

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.os.bundleOf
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

import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.rxSingle

import org.koin.android.ext.android.inject

/**
 * Implements the video, channel and event click listeners so hosted fragments can route those taps
 * back here, where each opens the player or an intermediate screen.
 */
class MainActivity : BaseActivity(), OnVideoClickListener, OnChannelClickListener, OnEventClickListener {

    companion object {
        /**
         * Uses a plain intent with no extras, so the new screen has no saved state and opens the
         * home item once navigation loads.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, MainActivity::class.java))
        }
    }

    /**
     * Lazy because it needs mainBinding, which is only assigned in onCreate; createMenuDrawer is
     * its first use, so it must run after the binding is inflated.
     */
    private val drawerToggle: ActionBarDrawerToggle by lazy {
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
     * Null until loadNavigation succeeds; onStart, handleNavigationClick and the page-view
     * tracking at the end of startPage do nothing while it is null.
     */
    private var navigation: OttNavigation? = null
    /**
     * Set by the entry point in createNavigation and again when a SchoolPage target opens; used by
     * startHome and by back handling.
     */
    private var homeNavigationItem: NavItem? = null
    /**
     * -1 until a page is selected; written to the saved state and restored in onCreate.
     */
    private var selectedNavigationItemId = -1

    /**
     * Holds only the pending custom-fragment lookup of the latest startPage call; it is cleared at
     * the start of each call, so an older lookup cannot open its page after a newer request.
     */
    private val pageDisposables = CompositeDisposable()
    /**
     * This and the other per-stream disposables below each hold one subscription made in onResume
     * and disposed in onPause, so those streams act only while the screen is in the foreground.
     */
    private var liveCountDisposable: Disposable? = null
    private var externalLinksDisposable: Disposable? = null
    private var webViewLinksDisposable: Disposable? = null
    private var contentPageLinksDisposable: Disposable? = null
    private var navigationLinksDisposable: Disposable? = null
    private var nativePageLinksDisposable: Disposable? = null
    private var stylingChangeDisposable: Disposable? = null
    private var socialLinksDisposable: Disposable? = null
    private var targetLinksDisposable: Disposable? = null
    /**
     * Page id from the last SchoolPage target; once set, DynamicHome targets open this page
     * instead of their own page_id.
     */
    private var dynamicHomePageId: Int? = null
    /**
     * Pending pre-access check from onVideoClick; a newer click disposes it, and onPause hides the
     * loading screen if it is still running.
     */
    private var videoPreAccessPageDisposable: Disposable? = null

    /**
     * When false, the next onResume skips the login and premium check once and resets the flag to
     * true; onActivityResult clears it after sending the user to another user screen, so the check
     * does not stack a second screen on top.
     */
    private var checkUser = true
    private var settings: OttSettings? = null

    private lateinit var mainBinding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        OTTLog.d(this::class.java.simpleName, "onCreate()")

        mainBinding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(mainBinding.root)

        InAppAnalytics(this).onAppLaunch()

        // Hidden at start; onVideoClick and startUser show it while their checks run.
        mainBinding.loadingScreen.visibility = View.GONE

        // The toolbar and drawers are set up before loadNavigation, because its result fills the
        // navigation views and may open the first page.
        createToolbar()
        createMenuDrawer()
        loadNavigation()

        // Restores the highlighted item after recreation; createNavigation checks
        // savedInstanceState and skips opening home in that case.
        savedInstanceState?.let { savedState ->
            updateNavigationSelection(
                savedState.getInt(
                    "SelectedNavigationItem"
                )
            )
        }

        // Lets the entry point hook in once setup is done, passing this activity and its
        // disposables container.
        app.entryPoint.onMainActivityCreate(this, disposables)
    }

    /**
     * Runs in lifecycleScope; internal so it can be run again to retry after a failure. Settings,
     * navigation and then translations are fetched in sequence. Any exception prints the error and
     * shows the error view with a retry listener. The loading indicator is switched off after
     * either outcome.
     */
    internal fun loadNavigation() {
        lifecycleScope.launch {
            loading(true)
            try {
                settings = app.api3.getSettings()
                navigation = app.api3.getNavigation()

                val translations = TranslationManager.getData(true)
                translations.let { createNavigation(settings!!, navigation!!, it) }
            } catch (e: Exception) {
                e.printStackTrace()
                displayError(e, LoadNavigationTryAgainListener(this@MainActivity))
            }
            loading(false)
        }
    }

    override fun onStart() {
        super.onStart()

        // Re-checks for a pending deep link each time the screen becomes visible, but only after
        // navigation has loaded; on first launch the check runs at the end of createNavigation
        // instead.
        navigation?.let { checkNotificationsDeepLink(navigation = it) }
    }

    @Suppress("DEPRECATION")
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Called after state restore so the toggle icon matches whether the drawer is open.
        drawerToggle.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        drawerToggle.onConfigurationChanged(newConfig)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle consumes the home button tap to open or close the drawer; any other item gets
        // the default handling.
        return if (drawerToggle.onOptionsItemSelected(item)) true else super.onOptionsItemSelected(
            item
        )
    }

    @Deprecated(
        "This method has been deprecated in favor of using the Activity Result API\n" +
                "      which brings increased type safety via an {@link ActivityResultContract} and the prebuilt\n" +
                "      contracts for common intents available in\n" +
                "      {@link androidx.activity.result.contract.ActivityResultContracts}, provides hooks for\n" +
                "      testing, and allow receiving results in separate, testable classes independent from your\n" +
                "      activity. Use\n" +
                "      {@link #registerForActivityResult(ActivityResultContract, ActivityResultCallback)}\n" +
                "      with the appropriate {@link ActivityResultContract} and handling the result in the\n" +
                "      {@link ActivityResultCallback#onActivityResult(Object) callback}."
    )
    /**
     * Handles results from the user-flow screens started with UserRequestCode. checkUser is reset
     * to true first. Each branch that opens another screen sets it to false, so the following
     * onResume does not also start a login or products screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        checkUser = true

        if (requestCode == UserRequestCode) {
            // A non-null sku or the startProductsAfterSuccess flag sends the user on to the
            // products screen after login or registration, passing the result's extras.
            val sku = data?.extras?.getString("sku")

            when (resultCode) {
                UserEventLoggedInResultCode,
                UserEventRegisteredResultCode -> {
                    val startProductsAfterSuccess =
                        data?.extras?.getBoolean("startProductsAfterSuccess") ?: false
                    // With neither set and premium required, checkUser stays true so onResume goes
                    // on to check premium status. Without the premium requirement, the optional
                    // profile and home steps run and the resume check is skipped.
                    if (sku == null && !startProductsAfterSuccess) {
                        if (!app.premiumRequired) {
                            checkUser = false
                            if (app.showUserProfileAfterLogin) {
                                ProfileActivity.start(this)
                            }
                            // If both flags are set, the profile screen is started first and this
                            // screen's content is then switched to home underneath it.
                            if (app.showHomeAfterLogin) {
                                startHome()
                            }
                        }
                    } else {
                        checkUser = false
                        ProductsActivity.start(this, data?.extras ?: bundleOf())
                    }
                }

                // After logout the resume check is skipped even when login is required; the login
                // screen opens only if showLoginAfterLogout is set.
                UserEventLoggedOutResultCode -> {
                    checkUser = false
                    if (app.showLoginAfterLogout) {
                        LoginActivity.start(this)
                    }
                }

                // This and the next two branches pass the result's extras on, or an empty bundle
                // when there are none, and skip the resume check.
                UserStartProductsResultCode -> {
                    checkUser = false
                    ProductsActivity.start(this, data?.extras ?: bundleOf())
                }

                UserStartLoginResultCode -> {
                    checkUser = false
                    LoginActivity.start(this, data?.extras ?: bundleOf())
                }

                UserStartRegisterResultCode -> {
                    checkUser = false
                    RegisterActivity.start(this, null, data?.extras ?: bundleOf())
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        if (checkUser) {
            checkUser()
        } else {
            checkUser = true
        }

        // Koin's inject returns a Lazy delegate, which is handed as-is to the polling function.
        val liveBadgeNumberUseCase = inject<OttGetLiveBadgeNumberUseCase>()
        // Fires immediately and then every 30 seconds. Each tick is mapped through
        // OnResumeLiveBadgeFunction, and the value is written to app.liveCount on the main thread.
        // An error is printed and ends the poll until the next onResume.
        liveCountDisposable = Observable.interval(0, 30, TimeUnit.SECONDS)
            .flatMap(OnResumeLiveBadgeFunction(liveBadgeNumberUseCase))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ app.liveCount.value = it }, { it.printStackTrace() })

        // Each link stream becomes a startPage call with the matching target type; page streams
        // pass their value as the second Target argument, and URL streams as the third.
        externalLinksDisposable = app.externalLinks.subscribe {
            startPage(Target(TargetType.Browser, null, it))
        }
        webViewLinksDisposable = app.webViewLinks.subscribe {
            startPage(Target(TargetType.WebView, null, it))
        }
        contentPageLinksDisposable = app.contentPageLinks.subscribe {
            startPage(Target(TargetType.ContentPage, it, null))
        }
        nativePageLinksDisposable = app.nativePageLinks.subscribe {
            startPage(Target(TargetType.NativePage, it, null))
        }
        // Navigation ids go through handleNavigationClick, which also closes any open drawer.
        navigationLinksDisposable = app.navigationLinks.subscribe {
            handleNavigationClick(it)
        }
        socialLinksDisposable = app.socialLinks.subscribe {
            startPage(Target(TargetType.Browser, null, it.url))
        }
        // Full targets are opened as given, with their page_id, or -1 when it is null, as the
        // navigation id to highlight.
        targetLinksDisposable = app.targetLinks.subscribe {
            startPage(it, it.page_id ?: -1)
        }
        // Delivered on the main thread because changeStyling updates views.
        stylingChangeDisposable = app.stylingChange
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                changeStyling(it)
            }

        // Runs on every resume; the manager's result decides whether the review prompt appears.
        showInAppReview()
    }

    /**
     * Disposes everything subscribed in onResume. If a video pre-access check is still pending,
     * the loading screen is hidden first, because disposing the check stops the callback that
     * would otherwise hide it.
     */
    override fun onPause() {
        liveCountDisposable?.dispose()
        externalLinksDisposable?.dispose()
        webViewLinksDisposable?.dispose()
        contentPageLinksDisposable?.dispose()
        nativePageLinksDisposable?.dispose()
        navigationLinksDisposable?.dispose()
        socialLinksDisposable?.dispose()
        targetLinksDisposable?.dispose()
        if (videoPreAccessPageDisposable?.isDisposed == false) {
            mainBinding.loadingScreen.visibility = View.GONE
        }
        videoPreAccessPageDisposable?.dispose()
        stylingChangeDisposable?.dispose()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored in onCreate; -1 if nothing was selected.
        outState.putInt("SelectedNavigationItem", selectedNavigationItemId)
    }

    override fun onDestroy() {
        // Cancels a pending custom-fragment lookup so it cannot commit a fragment after the
        // activity is destroyed.
        pageDisposables.clear()
        super.onDestroy()
    }

    /**
     * Reads the pending deep link from DeeplinkUtils and routes it by kind; with no pending link
     * it does nothing. Runs from createNavigation and from each onStart once navigation is loaded.
     */
    private fun checkNotificationsDeepLink(navigation: OttNavigation) {
        DeeplinkUtils.getDeeplinkModel()?.let {
            when (it) {
                is DeeplinkModel.DeeplinkVideo -> {
                    checkDeeplinkVideo(it.id)
                }

                is DeeplinkModel.DeeplinkChannel -> {
                    checkDeeplinkChannel(navigation = navigation, model = it)
                }

                is DeeplinkModel.DeeplinkSchedule -> {
                    checkDeeplinkSchedule(navigation = navigation, model = it)
                }

                is DeeplinkModel.DeeplinkPage -> {
                    checkDeepLinkPage(navigation = navigation, slug = it.slug)
                }

                is DeeplinkModel.DeeplinkNavigation -> {
                    checkDeeplinkNavigation(navigation = navigation, id = it.id)
                }

                is DeeplinkModel.DeeplinkProfile -> {

                    // PROFILE opens the matching navigation item, USER_PROFILE also opens the user
                    // screens when the user is logged in, and NOTIFICATIONS opens the
                    // notifications screen.
                    when (it.pageType) {
                        DeeplinkModel.DeeplinkProfile.ProfilePageType.PROFILE -> {
                            checkDeeplinkNavigation(
                                navigation = navigation,
                                id = it.id,
                                title = it.title
                            )
                        }

                        DeeplinkModel.DeeplinkProfile.ProfilePageType.USER_PROFILE -> {
                            checkDeeplinkProfile(navigation = navigation, model = it)
                        }

                        DeeplinkModel.DeeplinkProfile.ProfilePageType.NOTIFICATIONS -> {
                            checkDeeplinkNotifications(navigation = navigation, model = it)
                        }
                    }
                }

                is DeeplinkModel.DeeplinkRestPasswordPage -> {
                    checkDeeplinkResetPassword(email = it.email, token = it.token)
                }
            }
        }
    }

    private fun checkDeeplinkResetPassword(email: String, token: String) {
        // Does nothing when no user provider is configured.
        app.userProvider?.startResetPasswordPage(
            this,
            email,
            token
        )
    }

    /**
     * Matches a navigation item by title if one is given, else by id, and opens its target with
     * the video and channel ids in the bundle, using -1 for a missing id. Example: channelId 12
     * with no videoId gives deeplinkChannel 12 and deeplinkVideo -1.
     */
    private fun checkDeeplinkChannel(navigation: OttNavigation, model: DeeplinkModel.DeeplinkChannel) =
        checkDeeplinkNavigation(
            navigation = navigation,
            id = model.id,
            title = model.title,
        ) {
            it.target?.let { target ->
                startPage(
                    target,
                    it.id,
                    bundleOf(
                        "deeplinkVideo" to (model.videoId ?: -1),
                        "deeplinkChannel" to (model.channelId ?: -1)
                    )
                )
            }
        }

    /**
     * Turns the slug into a title to match against navigation titles. Each dash-separated word
     * gets its first character title-cased, and the words are joined with single spaces, so
     * "live-sports" becomes "Live Sports". Only the title is used for the match, so an item is
     * found only if its title is exactly equal.
     */
    private fun checkDeepLinkPage(navigation: OttNavigation, slug: String?) {
        slug?.let {
            var slugTitle = ""

            slug.split("-")
                .forEach { item ->
                    val text = item.replaceFirstChar { it.titlecase() }
                    slugTitle += "${if (slugTitle.isBlank()) "" else " "}$text"
                }

            lifecycleScope.launch {
                checkDeeplinkNavigation(navigation = navigation, title = slugTitle)
            }
        }
    }

    /**
     * When logged in, opens the matching item's page and then startUser, which checks login again
     * and starts the profile screen. When logged out, on a failed check (the value is null), or
     * without a user provider, only the navigation item is opened.
     */
    private fun checkDeeplinkProfile(navigation: OttNavigation, model: DeeplinkModel.DeeplinkProfile) {
        app.userProvider?.let { provider ->
            disposables.add(
                provider.isLoggedIn()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { isLoggedIn, _ ->
                        if (isLoggedIn == true) {
                            checkDeeplinkNavigation(
                                navigation = navigation,
                                id = model.id,
                                title = model.title
                            ) {
                                it.target?.let { target ->
                                    startPage(target, it.id)
                                }
                                startUser(false)
                            }
                        } else {
                            checkDeeplinkNavigation(
                                navigation = navigation,
                                id = model.id,
                                title = model.title
                            )
                        }
                    }
            )
        } ?: run {
            checkDeeplinkNavigation(
                navigation = navigation,
                id = model.id,
                title = model.title
            )
        }
    }

    private fun checkDeeplinkNotifications(
        navigation: OttNavigation,
        model: DeeplinkModel.DeeplinkProfile
    ) {
        NotificationsActivity.start(this)
    }

    /**
     * Fetches the video by id and passes it to onVideoClick, so it goes through the same
     * pre-access check as a tap; failures are only printed.
     */
    private fun checkDeeplinkVideo(id: Int) {
        disposables.add(
            rxSingle { app.api3.getVideo(id) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onVideoClick(it)
                }, {
                    it.printStackTrace()
                })
        )
    }

    /**
     * Searches navigation from the last item backwards and takes the first EventSchedule or
     * OTTSchedule item, so the last such item in list order wins. It opens as OTTSchedule even
     * when the item is EventSchedule. Only the deep-link fields that are present go into the
     * bundle.
     */
    private fun checkDeeplinkSchedule(
        navigation: OttNavigation,
        model: DeeplinkModel.DeeplinkSchedule
    ) {
        navigation.items.map { it.transformV3ToV2() }
            .reversed()
            .firstOrNull { it.target?.type == TargetType.EventSchedule || it.target?.type == TargetType.OTTSchedule }
            ?.let { navItem ->
                startPage(
                    Target(TargetType.OTTSchedule, navItem.id),
                    navItem.id,
                    bundleOf().also { bundle ->
                        model.cat3?.let { cat3 -> bundle.putInt("deeplinkCat3", cat3) }
                        model.date?.let { date -> bundle.putString("deeplinkDate", date) }
                        model.school?.let { school -> bundle.putInt("deeplinkSchool", school) }
                    }
                )
            }
    }

    /**
     * Matches by title if given, otherwise by id, otherwise the first DynamicHome item; the first
     * match in navigation order wins, and nothing happens when none matches. The default action
     * opens the item's target with its id highlighted, and callers pass their own action to add
     * extras or extra steps. Example: title "News" with id 5 matches on the title only.
     */
    private fun checkDeeplinkNavigation(
        navigation: OttNavigation,
        id: Int? = null,
        title: String? = null,
        startPageCall: (navItem: NavItem) -> Unit = { navItem -> navItem.target?.let { startPage(it, navItem.id) } }
    ) {
        navigation.items
            .map { it.transformV3ToV2() }
            .firstOrNull { navItem ->
                when {
                    title != null -> navItem.title == title
                    id != null -> navItem.id == id
                    else -> navItem.target?.type == TargetType.DynamicHome
                }
            }?.let(startPageCall)
    }

    /**
     * Acts only with a user provider and when login or premium is required. A logged-out user, or
     * a failed check where the value is null, gets the login screen. A logged-in user is checked
     * for premium only when premium is required.
     */
    private fun checkUser() {
        app.userProvider?.let {
            if (app.loginRequired || app.premiumRequired) {
                disposables.add(
                    it.isLoggedIn()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { isLogin, _ ->
                            if (isLogin == true) {
                                if (app.premiumRequired) {
                                    checkPremium()
                                }
                            } else {
                                LoginActivity.start(this)
                            }
                        }
                )
            }
        }
    }

    /**
     * Starts the products screen unless the result is true, so a failed check, which gives null,
     * is also treated as not premium.
     */
    private fun checkPremium() {
        app.userProvider?.let {
            if (app.premiumRequired) {
                disposables.add(
                    it.isPremiumUser()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { isPremium, _ ->
                            if (isPremium != true) {
                                ProductsActivity.start(this)
                            }
                        }
                )
            }
        }
    }

    /**
     * Goes through handleNavigationClick, so the home item's id must also be found in
     * navigation.items; before navigation loads this does nothing.
     */
    private fun startHome() {
        homeNavigationItem?.let {
            handleNavigationClick(it.id)
        }
    }

    private fun createToolbar() {
        setSupportActionBar(mainBinding.toolbarLayout.toolbar)
        // The up button is shown only with a left side menu, since the drawer toggle uses it.
        supportActionBar?.setDisplayHomeAsUpEnabled(app.showSideMenuLeft)
        supportActionBar?.title = ""

        // A cast button is added only when a cast id is configured.
        if (app.playerCastId.isNotEmpty()) {
            val mediaRouteButton = MediaRouteButton(this)
            mainBinding.toolbarLayout.toolbarButtons.addView(mediaRouteButton)
            CastButtonFactory.setUpMediaRouteButton(this, mediaRouteButton)
        }

        mainBinding.toolbarLayout.toolbarSearch.apply {
            visibility = if (app.toolbarSearchVisible) View.VISIBLE else View.GONE
            // Opens native page 1000001, which startPage maps to the search fragment.
            setOnClickListener { startPage(Target(TargetType.NativePage, 1000001)) }
        }
    }

    /**
     * Disabled side menus are locked closed so they cannot be swiped open.
     */
    private fun createMenuDrawer() {
        mainBinding.drawerLayout.addDrawerListener(drawerToggle)
        if (!app.showSideMenuLeft) {
            mainBinding.drawerLayout.setDrawerLockMode(
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                Gravity.START
            )
        }
        if (!app.showSideMenuRight) {
            mainBinding.drawerLayout.setDrawerLockMode(
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                Gravity.END
            )
        }
    }

    /**
     * Replaces without addToBackStack, so back does not step through earlier pages; onBackPressed
     * returns to home instead.
     */
    private fun startFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .commit()
    }

    /**
     * Looks the id up in the raw navigation items and opens its target. Drawers are closed even
     * when the id is not found or navigation has not loaded.
     */
    private fun handleNavigationClick(id: Int) {
        navigation?.items?.firstOrNull { it.id == id }?.transformV3ToV2()?.target?.let {
            startPage(it, id)
        }
        closeDrawer()
    }

    /**
     * Every page opens through here. It clears any pending lookup and notifies the entry point,
     * then asks it for a custom fragment on an IO thread. A result opens that fragment; a failure
     * falls back to the built-in handling. navId is the navigation item to highlight, -1 when none
     * is given.
     */
    internal fun startPage(target: Target, navId: Int = -1, bundle: Bundle = Bundle()) {
        pageDisposables.clear()

        app.entryPoint.onStartPage(this, target, navId)
        val disposable = app.entryPoint.createCustomTargetFragment(this, bundle, target, navId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { startPage(target, navId, bundle, customTargetFragment = it) }
            ) { startPage(target, navId, bundle, customTargetFragment = null) }
        pageDisposables.add(disposable)
    }

    /**
     * A custom fragment takes precedence over the type dispatch. Branches that end in return skip
     * the page-view tracking at the end. All others fall through to it, and it records only when
     * navId matches a navigation item.
     */
    private fun startPage(
        target: Target,
        navId: Int,
        bundle: Bundle,
        customTargetFragment: BaseFragment?
    ) {
        val piwikAnalytics = PiwikAnalytics(this)

        if (customTargetFragment != null) {
            startFragment(customTargetFragment)
            updateNavigationSelection(navId)
        } else {
            when (target.type) {
                TargetType.ContentPage -> {
                    // A null page id, or one of zero or below, opens nothing and leaves the
                    // current page in place; the other page_id branches below follow the same
                    // rule.
                    target.page_id?.takeIf { it > 0 }?.let {
                        OTTLog.d(this::class.java.simpleName, "ContentPage id: $it")
                        startFragment(ModulesPageFragment.newInstance(it))
                        updateNavigationSelection(navId)
                    }
                }

                TargetType.NativePage -> {
                    target.page_id?.takeIf { it > 0 }?.let {
                        OTTLog.d(this::class.java.simpleName, "NativePage id: $it")
                        // Ids not listed here open nothing.
                        when (it) {
                            1000001 -> {
                                piwikAnalytics.onSearchStart()
                                startFragment(app.searchUi.createSearchFragment(target.searchQuery))
                                updateNavigationSelection(navId)
                                return
                            }
                            // This and 1000008 start the login-or-profile flow, and 1000009 the
                            // register-or-profile flow; these open another activity, so the
                            // selection is not changed.
                            1000002 -> {
                                startUser(false)
                                return
                            }
                            1000003 -> {
                                // If the delegate returns no fragment, nothing changes.
                                app.morePageUiDelegate.createFragment()?.let { fragment ->
                                    startFragment(fragment)
                                    updateNavigationSelection(navId)
                                }
                            }
                            1000004 -> {
                                startFragment(SettingsPageFragment.newInstance())
                                updateNavigationSelection(navId)
                            }
                            1000005 -> {
                                piwikAnalytics.onEpgStart()
                                startFragment(EpgFragment.newInstance(bundle))
                                updateNavigationSelection(navId)
                                return
                            }
                            1000007 -> {
                                startFragment(CategoriesFragment.newInstance())
                                updateNavigationSelection(navId)
                            }
                            1000008 -> {
                                startUser(false)
                                return
                            }
                            1000009 -> {
                                startUser(true)
                                return
                            }
                            1000010 -> {
                                piwikAnalytics.onNotificationsStart()
                                NotificationsActivity.start(this)
                                return
                            }
                        }
                    }
                }

                // Opens for any OTTSchedule target regardless of page_id, passing navId and the
                // bundle, which can carry schedule deep-link fields.
                TargetType.OTTSchedule -> {
                    piwikAnalytics.onScheduleStart()
                    OTTLog.d(this::class.java.simpleName, "OTTSchedule")
                    startFragment(OttScheduleFragment.newInstance(navId, bundle))
                    updateNavigationSelection(navId)
                    return
                }

                TargetType.Browser -> {
                    // Hands the URL to whichever app handles ACTION_VIEW; the current page and
                    // selection stay as they are.
                    target.url?.asUri()?.let {
                        startActivity(Intent(Intent.ACTION_VIEW, it))
                    }
                }

                TargetType.SearchPage -> {
                    piwikAnalytics.onSearchStart()
                    startFragment(app.searchUi.createSearchFragment(target.searchQuery))
                    updateNavigationSelection(navId)
                    return
                }

                TargetType.WebView -> {
                    target.url?.takeIf { it.isNotEmpty() }?.let {
                        startFragment(WebViewFragment.newInstance(it))
                        updateNavigationSelection(navId)
                    }
                }

                // Opens a separate activity, so the selection is unchanged.
                TargetType.LandingPage -> {
                    target.page_id?.takeIf { it > 0 }?.let {
                        LandingPageActivity.start(this, it)
                    }
                }

                // Remembers the page as the dynamic home, applies the target's styling and asks
                // the entry point for the home item again. If home is a DynamicHome item,
                // startPage is re-entered with it, and unless a custom fragment is supplied, this
                // page opens through dynamicHomePageId; otherwise it opens directly. Example:
                // school page 42 with a DynamicHome item of id 3 opens ModulesPageFragment(42)
                // with item 3 selected.
                TargetType.SchoolPage -> {
                    target.page_id?.takeIf { it > 0 }?.let {
                        dynamicHomePageId = it
                        OTTLog.d(this::class.java.simpleName, "Schoolpage id: $it")
                        changeStyling(target.styling)

                        navigation?.let { navigation ->
                            homeNavigationItem = app.entryPoint.findHomeNavigationItem(this, navigation)
                        }

                        if (homeNavigationItem?.target?.type == TargetType.DynamicHome) {
                            startPage(homeNavigationItem?.target!!, homeNavigationItem?.id ?: -1)
                        } else {
                            startFragment(ModulesPageFragment.newInstance(it))
                            updateNavigationSelection(navId)
                        }
                    }
                }

                // Uses the remembered school page when one is set, else the target's own page_id.
                // Example: with dynamicHomePageId null and page_id 7, page 7 opens.
                TargetType.DynamicHome -> {
                    piwikAnalytics.onHomeStart()
                    (dynamicHomePageId ?: target.page_id).let { pageId ->
                        OTTLog.d(this::class.java.simpleName, "DynamicHome id: $pageId")
                        pageId?.takeIf { it > 0 }?.let {
                            startFragment(ModulesPageFragment.newInstance(it))
                            updateNavigationSelection(navId)
                        }
                    }
                    return
                }

                TargetType.EPG -> {
                    piwikAnalytics.onEpgStart()
                    startFragment(EpgFragment.newInstance(bundle))
                    updateNavigationSelection(navId)
                    return
                }

                else -> {}
            }
        }

        // Page-view tracking for the branches that fell through; nothing is recorded when navId is
        // not the id of a navigation item.
        navigation?.items?.firstOrNull { it.id == navId }
            ?.let { piwikAnalytics.onPageStartFromNavItem(it) }
    }

    /**
     * Stores the styling app-wide and pushes it to both navigation views. With null styling, no
     * header logo, or no toolbarLogo view, it falls back to loadToolbarLogo. Called from the
     * styling stream and for SchoolPage targets.
     */
    fun changeStyling(styling: Styling?) {
        app.styling = styling
        mainBinding.bottomNavigationView.setStyling(styling)
        mainBinding.sideNavigationView.setStyling(styling)
        val headerLogo: String? = styling?.headerLogo
        val toolbarLogo = findViewById<ImageView>(R.id.toolbarLogo)

        if (headerLogo != null && toolbarLogo != null) {
            Picasso.get().load(headerLogo).into(toolbarLogo)
        } else {
            loadToolbarLogo()
        }
    }

    /**
     * Shows the loading screen while checking whether the video needs a pre-access page; a newer
     * tap disposes the older check, so only the last tap opens anything. The result opens either
     * that page or the player, and an error shows the error view.
     */
    override fun onVideoClick(video: OttVideo) {
        mainBinding.loadingScreen.visibility = View.VISIBLE
        videoPreAccessPageDisposable?.dispose()
        videoPreAccessPageDisposable = app.videoPreAccessPage.hasPreAccessPage(video)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ hasPreAccessPage ->
                mainBinding.loadingScreen.visibility = View.GONE
                if (hasPreAccessPage) {
                    app.videoPreAccessPage.startPreAccessPage(this, video)
                } else {
                    PlayerActivity.start(this, video.id)
                }
            }, {
                mainBinding.loadingScreen.visibility = View.GONE
                it.printStackTrace()
                displayError(it)
            })
    }

    /**
     * Channels go straight to the player without the pre-access check used for videos.
     */
    override fun onChannelClick(channel: OttEpgChannel, fromEpg: Boolean) {
        PlayerActivity.start(this, channel, fromEpg)
    }

    /**
     * Keeps the saved field and both navigation views in step; the id is not checked against
     * navigation.
     */
    private fun updateNavigationSelection(navigationItemId: Int) {
        OTTLog.d(this::class.java.simpleName, "updateNavigationSelection $navigationItemId")
        selectedNavigationItemId = navigationItemId
        mainBinding.bottomNavigationView.selectedItem = navigationItemId
        mainBinding.sideNavigationView.selectedItem = navigationItemId
    }

    /**
     * Closes whichever side drawers are open.
     */
    private fun closeDrawer() {
        if (mainBinding.drawerLayout.isDrawerOpen(Gravity.START)) {
            mainBinding.drawerLayout.closeDrawer(Gravity.START)
        }
        if (mainBinding.drawerLayout.isDrawerOpen(Gravity.END)) {
            mainBinding.drawerLayout.closeDrawer(Gravity.END)
        }
    }

    /**
     * Does nothing without a user provider. A logged-in user gets the profile screen; otherwise
     * register chooses between registration and login. A failed check gives null and counts as
     * logged out.
     */
    private fun startUser(register: Boolean) {
        app.userProvider?.let { userProvider ->
            mainBinding.loadingScreen.visibility = View.VISIBLE
            disposables.add(
                userProvider.isLoggedIn()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { isLoggedIn, _ ->
                        mainBinding.loadingScreen.visibility = View.GONE
                        if (isLoggedIn == true) {
                            ProfileActivity.start(this)
                        } else if (register) {
                            RegisterActivity.start(this)
                        } else {
                            LoginActivity.start(this)
                        }
                    }
            )
        }
    }

    @Deprecated(
        "This method has been deprecated in favor of using the\n" +
                "      {@link OnBackPressedDispatcher} via {@link #getOnBackPressedDispatcher()}.\n" +
                "      The OnBackPressedDispatcher controls how back button events are dispatched\n" +
                "      to one or more {@link OnBackPressedCallback} objects."
    )
    /**
     * If a home item exists and is not the selected one, back returns to home instead of leaving;
     * otherwise default back handling runs. Example: with home id 3, selected 8 goes to home,
     * while selected 3 takes the default.
     */
    override fun onBackPressed() {
        if (homeNavigationItem?.id?.takeIf { it != selectedNavigationItemId } != null) {
            startHome()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Events without videos are ignored; a single video plays directly, and several open
     * ScheduleEventDialog.
     */
    override fun onEventClick(event: OttEvent) {
        if (event.videos.isNotEmpty()) {
            if (event.videos.size > 1) {
                ScheduleEventDialog(this, event).show()
            } else {
                PlayerActivity.start(this, event.videos.first().id)
            }
        }
    }

    /**
     * Builds a new manager on every resume; skipped without a user provider, and errors are only
     * printed.
     */
    private fun showInAppReview() {
        app.userProvider?.let { userProvider ->
            val inAppReviewManager = InAppReviewManager(
                userProvider,
                app.api3,
                SettingsManager(this),
                InAppAnalytics(this)
            )
            disposables.add(
                inAppReviewManager.shouldShowRatingOnMainResume()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ showRating ->
                        if (showRating) {
                            inAppReviewManager.startInAppReview(this)
                        }
                    }, {
                        it.printStackTrace()
                    })
            )
        }
    }

    /**
     * Both navigation views are built from the same data, and the bottom bar is hidden when there
     * are no bottom items. Home opens only on a fresh start; after recreation the selection
     * restored in onCreate is kept. Deep links are routed afterwards. Because each startPage
     * clears the previous pending lookup, a deep link that opens a page right away takes over from
     * the home page still being resolved.
     */
    private fun createNavigation(settings: OttSettings, navigation: OttNavigation, translations: TranslationsData) {
        mainBinding.sideNavigationView.build(settings, navigation)
        mainBinding.bottomNavigationView.build(settings, navigation)
        mainBinding.bottomNavigationView.visibility =
            if (!navigation.bottomItems.isEmpty()) View.VISIBLE else View.GONE

        homeNavigationItem = app.entryPoint.findHomeNavigationItem(this, navigation)
        if (savedInstanceState == null) {
            startHome()
        }

        checkNotificationsDeepLink(navigation)
        app.notificationsUi.showNotificationsOnboarding(this, translations)
    }

    override fun onTranslationsLoaded(data: TranslationsData) {
    }
}
