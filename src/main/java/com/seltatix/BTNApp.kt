/*
 * Plugs BTN's own implementations into the core App by overriding its providers and UI delegates.
 * Most are created lazily on first access, so a part never touched in a run is never built. One
 * BTNUserProvider instance backs both userProvider and the analytics, so both see the same sign-in
 * state. The Context extensions at the end reach this application from any Context.
 */
package com.seltatix

import ag.obraria.ott.core.App
import ag.obraria.ott.core.analytics.OttCustomAnalytics
import ag.obraria.ott.core.io.PlayerSetupDelegate
import ag.obraria.ott.core.io.UserActions
import ag.obraria.ott.core.ui.activity.EntryPointDelegate
import ag.obraria.ott.core.ui.indicator.IndicatorUi
import ag.obraria.ott.core.ui.module.item.contentbox.grid.ModuleGridUi
import ag.obraria.ott.core.ui.module.item.teaser.ModuleTeaserUiDelegate
import ag.obraria.ott.core.ui.module.item.upcominglive.UpcomingLiveUi
import ag.obraria.ott.core.ui.module.item.video.ModuleVideosUiDelegate
import ag.obraria.ott.core.ui.navigation.side.SideNavigationUiDelegate
import ag.obraria.ott.core.ui.notifications.NotificationsUiDelegate
import ag.obraria.ott.core.ui.player.PlayerUiDelegate
import ag.obraria.ott.core.ui.schedule.ScheduleUiDelegate
import ag.obraria.ott.core.ui.search.SearchUi
import ag.obraria.ott.core.ui.splash.SplashUi
import ag.obraria.ott.core.ui.user.login.LoginDelegate
import ag.obraria.ott.core.ui.user.product.ProductsUiDelegate
import ag.obraria.ott.core.ui.user.profile.ProfileUiDelegate
import ag.obraria.ott.core.ui.user.register.RegisterUiDelegate
import ag.obraria.ott.core.userprovider.OttUserProvider
import android.content.Context
import com.braze.Braze
import com.braze.ui.BrazeDeeplinkHandler
import com.seltatix.deeplink.BTNBrazeDeeplinkHandler
import com.seltatix.grid.BTNGridUi
import com.seltatix.indicator.BTNIndicatorUI
import com.seltatix.ketch.BTNKetchConsentProvider
import com.seltatix.login.BTNLoginUi
import com.seltatix.navigation.BTNSideNavigationUi
import com.seltatix.notification.BTNNotificationsUi
import com.seltatix.player.BTNPlayerSetup
import com.seltatix.player.BTNPlayerUi
import com.seltatix.product.BTNProductsUi
import com.seltatix.profile.BTNProfileUi
import com.seltatix.register.BTNRegisterUi
import com.seltatix.schedule.BTNScheduleUi
import com.seltatix.splash.BTNSplashUi
import com.seltatix.teaser.BTNTeaserUi
import com.seltatix.ui.activity.BTNEntryPoint
import com.seltatix.ui.search.BTNSearchUi
import com.seltatix.upcominglive.BTNUpcomingLiveUi
import com.seltatix.video.BTNVideoUi
import org.joda.time.DateTimeZone
import pro.piwik.sdk.Tracker

/**
 * The BTN application: the OTT core with BTN's user provider (the token under "token"), its
 * analytics (Braze events), its screens and module views, and its Ketch consent. The core's
 * defaults stay for the rest (toolbar, bottom navigation, more page, ...). Times show in US
 * Eastern time, as the player's preview does.
 */
class BTNApp : App() {

    /**
     * Kept as a separate lazy so that userProvider and customAnalytics share this single instance.
     */
    private val btnUserProvider by lazy { BTNUserProvider(this, api3) }
    internal val ketchConsentProvider by lazy { BTNKetchConsentProvider(this) }

    /**
     * A getter over the lazy value, so every read returns the same provider.
     */
    override val userProvider: OttUserProvider? get() = btnUserProvider
    override val userActions: UserActions? by lazy { BTNUserActions(this) }
    override val customAnalytics: OttCustomAnalytics? by lazy { BTNAnalytics(Braze.getInstance(this), btnUserProvider) }
    /**
     * A blank piwik_id disables tracking by returning null instead of a Tracker.
     */
    override val piwikTracker: Tracker? by lazy { if (getString(R.string.piwik_id).isBlank()) null else Tracker() }
    /**
     * A getter with no backing field, so the resource is read again on every access.
     */
    override val playerCastId: String get() = getString(R.string.player_cast_id)
    override val recaptchaKey: String get() = getString(R.string.recaptcha_key)

    override val entryPoint: EntryPointDelegate by lazy { BTNEntryPoint() }
    override val splashUi: SplashUi by lazy { BTNSplashUi() }
    override val loginDelegate: LoginDelegate by lazy { BTNLoginUi() }
    override val registerUiDelegate: RegisterUiDelegate by lazy { BTNRegisterUi() }
    override val productsUiDelegate: ProductsUiDelegate by lazy { BTNProductsUi() }
    override val profileUiDelegate: ProfileUiDelegate by lazy { BTNProfileUi() }
    override val playerUiDelegate: PlayerUiDelegate by lazy { BTNPlayerUi() }
    /**
     * The BTNSettings instance is made once, together with the player setup that receives it.
     */
    override val playerSetupDelegate: PlayerSetupDelegate by lazy { BTNPlayerSetup(BTNSettings(this)) }
    override val scheduleUiDelegate: ScheduleUiDelegate by lazy { BTNScheduleUi() }
    override val moduleTeaserUiDelegate: ModuleTeaserUiDelegate by lazy { BTNTeaserUi() }
    override val moduleVideosUiDelegate: ModuleVideosUiDelegate by lazy { BTNVideoUi() }
    override val upcomingLiveUi: UpcomingLiveUi by lazy { BTNUpcomingLiveUi() }
    override val gridUi: ModuleGridUi by lazy { BTNGridUi() }
    override val indicatorUi: IndicatorUi by lazy { BTNIndicatorUI() }
    override val sideNavigationUiDelegate: SideNavigationUiDelegate by lazy { BTNSideNavigationUi() }
    override val notificationsUi: NotificationsUiDelegate by lazy { BTNNotificationsUi() }
    override val searchUi: SearchUi by lazy { BTNSearchUi() }

    /**
     * Not lazy, so set at construction; the zone follows daylight saving, while timeZoneName stays
     * "ET" all year.
     */
    override val timeZone: DateTimeZone = DateTimeZone.forID("America/New_York")
    override val timeZoneName: String = "ET"

    /**
     * The tracking proxy of sign-ins: the system property fox.base.url when set (the start and
     * the tests point it at the stand-in backend), else the string fox_base_url.
     */
    fun foxBaseUrl(): String = System.getProperty(FOX_BASE_URL_PROPERTY) ?: getString(R.string.fox_base_url)

    override fun onCreate() {
        // Core setup runs first; the Braze link handler is registered afterwards.
        super.onCreate()
        // Links from Braze messages open with ACTION_VIEW in this app's activities.
        BrazeDeeplinkHandler.setBrazeDeeplinkHandler(BTNBrazeDeeplinkHandler())
    }

    companion object {
        /**
         * A value set with System.setProperty under this key overrides the fox_base_url string for
         * the whole process.
         */
        const val FOX_BASE_URL_PROPERTY = "fox.base.url"
    }
}

/**
 * The cast throws ClassCastException if the application object is not a BTNApp.
 */
val Context.btnApp: BTNApp
    get() = applicationContext as BTNApp

/**
 * Java callers reach this through the file class, for example BTNAppKt.btnAppOf(context).
 */
@JvmName("btnAppOf")
fun Context.getBtnApp(): BTNApp = btnApp
