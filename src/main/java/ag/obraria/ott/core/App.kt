package ag.obraria.ott.core

import ag.obraria.ott.api.OttApi
import ag.obraria.ott.api.OttApiBuilder
import ag.obraria.ott.api.OttApiUserProvider
import ag.obraria.ott.api.OttDeviceCategory
import ag.obraria.ott.api.domain.config.settings.OttSocialMedia
import ag.obraria.ott.core.analytics.OttCustomAnalytics
import ag.obraria.ott.core.api.Api
import ag.obraria.ott.core.api.model.PushNotificationSettings
import ag.obraria.ott.core.api.model.Styling
import ag.obraria.ott.core.api.model.Target
import ag.obraria.ott.core.core.OttCoreConfiguration
import ag.obraria.ott.core.core.di.appModule
import ag.obraria.ott.core.core.di.useCaseModule
import ag.obraria.ott.core.core.di.viewModelModule
import ag.obraria.ott.core.io.DefaultPlayerSetup
import ag.obraria.ott.core.io.PlayerSetupDelegate
import ag.obraria.ott.core.io.TranslationManager
import ag.obraria.ott.core.io.UserActions
import ag.obraria.ott.core.obserable.Variable
import ag.obraria.ott.core.settings.LanguageSettings
import ag.obraria.ott.core.settings.SettingsManager
import ag.obraria.ott.core.ui.activity.EntryPointDelegate
import ag.obraria.ott.core.ui.activity.OTTEntryPoint
import ag.obraria.ott.core.ui.indicator.IndicatorUi
import ag.obraria.ott.core.ui.module.item.contentbox.grid.ModuleGridUi
import ag.obraria.ott.core.ui.module.item.teaser.ModuleTeaserUiDelegate
import ag.obraria.ott.core.ui.module.item.teaser.OTTModuleTeaserUi
import ag.obraria.ott.core.ui.module.item.upcominglive.UpcomingLiveEventUi
import ag.obraria.ott.core.ui.module.item.upcominglive.UpcomingLiveUi
import ag.obraria.ott.core.ui.module.item.video.ModuleVideosUiDelegate
import ag.obraria.ott.core.ui.module.item.video.OTTModulesVideosUi
import ag.obraria.ott.core.ui.more.MorePageUi
import ag.obraria.ott.core.ui.navigation.bottom.BottomNavigationUi
import ag.obraria.ott.core.ui.navigation.side.DefaultSideNavigationUi
import ag.obraria.ott.core.ui.navigation.side.SideNavigationUiDelegate
import ag.obraria.ott.core.ui.notifications.DefaultNotificationsUi
import ag.obraria.ott.core.ui.notifications.NotificationsUiDelegate
import ag.obraria.ott.core.ui.onboarding.Onboarding
import ag.obraria.ott.core.ui.player.OTTPlayerUi
import ag.obraria.ott.core.ui.player.PlayerUiDelegate
import ag.obraria.ott.core.ui.schedule.OTTScheduleUi
import ag.obraria.ott.core.ui.schedule.ScheduleUiDelegate
import ag.obraria.ott.core.ui.search.SearchUi
import ag.obraria.ott.core.ui.splash.SplashUi
import ag.obraria.ott.core.ui.toolbar.ToolbarUi
import ag.obraria.ott.core.ui.user.login.LoginDelegate
import ag.obraria.ott.core.ui.user.login.OTTLogin
import ag.obraria.ott.core.ui.user.password.ResetPasswordUi
import ag.obraria.ott.core.ui.user.product.OTTProductsUi
import ag.obraria.ott.core.ui.user.product.ProductsUiDelegate
import ag.obraria.ott.core.ui.user.profile.OTTProfileUi
import ag.obraria.ott.core.ui.user.profile.ProfileUiDelegate
import ag.obraria.ott.core.ui.user.register.OTTRegisterUi
import ag.obraria.ott.core.ui.user.register.RegisterUiDelegate
import ag.obraria.ott.core.ui.video.VideoPreAccessPage
import ag.obraria.ott.core.userprovider.OttCleengUserProvider
import ag.obraria.ott.core.userprovider.OttUserProvider
import ag.obraria.ott.core.util.AppLinkDelegate
import ag.obraria.ott.core.util.LaolaActivityLifeCycle
import ag.obraria.ott.core.util.LaolaForeground
import ag.obraria.ott.core.util.Logging

import android.app.Application
import android.content.Context
import android.os.Build

import com.npaw.NpawPlugin

import io.reactivex.rxjava3.subjects.PublishSubject

import org.joda.time.DateTimeZone
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

import pro.piwik.sdk.Tracker

/**
 * The application the OTT core runs in; an app extends it and overrides what it does its own way
 * (its user provider, analytics, UI delegates, flags). Every delegate has the core's default.
 *
 * The backend: [ottDomain] is the host (and port) of the OTT API, from the system property
 * "ott.domain" when set (the start and the tests point it at the stand-in backend) else from the
 * string resource ott_domain. [baseUrl] is "https://<domain>" unless the server settings give
 * another base URL ([configBaseUrl], set by the splash screen).
 */
abstract class App : Application() {

    //<editor-fold desc="Backend">
    open fun ottDomain(): String = System.getProperty(OTT_DOMAIN_PROPERTY) ?: getString(R.string.ott_domain)

    /**
     * The web address of the backend as configured, before the server settings are read.
     */
    open val initialBaseUrl: String get() = "https://${ottDomain()}"

    /**
     * The base URL from the server settings; null when they give none.
     */
    var configBaseUrl: String? = null

    fun baseUrl(): String = configBaseUrl ?: initialBaseUrl

    open val imageBaseUrl: String get() = "${baseUrl()}/images"

    /**
     * The page of an event on the web, for sharing.
     */
    open fun createEventShareUrl(id: Int): String = "${baseUrl()}/watch/playerpage/$id"

    open val api3: OttApi by lazy {
        OttApiBuilder(ottDomain())
            .language(LanguageSettings.getLanguage(this))
            .deviceCategory(OttDeviceCategory.Mobile)
            .appName(packageName)
            .appVersion(packageManager.getPackageInfo(packageName, 0).versionName ?: "")
            .deviceName(Build.MODEL ?: "")
            .userProvider(OttApiUserProvider.Cleeng)
            .build()
    }

    /**
     * The legacy API (modules of content boxes, timeline markers, box scores).
     */
    open val api: Api by lazy { Api("${baseUrl()}/api/v2") }
    //</editor-fold>

    //<editor-fold desc="User, analytics and services">
    open val userProvider: OttUserProvider? by lazy { OttCleengUserProvider(api3, SettingsManager(this)) }
    open val userActions: UserActions? by lazy { UserActions() }
    open val customAnalytics: OttCustomAnalytics? = null
    open val youboraPlugin: NpawPlugin by lazy { NpawPlugin(this) }
    open val piwikTracker: Tracker? = null

    /**
     * The Cast receiver application id; empty turns casting off.
     */
    open val playerCastId: String = ""
    open val recaptchaKey: String = ""
    //</editor-fold>

    //<editor-fold desc="UI delegates">
    open val entryPoint: EntryPointDelegate by lazy { OTTEntryPoint() }
    open val splashUi: SplashUi by lazy { SplashUi() }
    open val onboarding: Onboarding? = null
    open val loginDelegate: LoginDelegate by lazy { OTTLogin() }
    open val registerUiDelegate: RegisterUiDelegate by lazy { OTTRegisterUi() }
    open val resetPasswordUi: ResetPasswordUi? = null
    open val productsUiDelegate: ProductsUiDelegate by lazy { OTTProductsUi() }
    open val profileUiDelegate: ProfileUiDelegate by lazy { OTTProfileUi() }
    open val playerUiDelegate: PlayerUiDelegate by lazy { OTTPlayerUi() }
    open val playerSetupDelegate: PlayerSetupDelegate by lazy { DefaultPlayerSetup() }
    open val videoPreAccessPage: VideoPreAccessPage by lazy { VideoPreAccessPage() }
    open val scheduleUiDelegate: ScheduleUiDelegate by lazy { OTTScheduleUi() }
    open val moduleTeaserUiDelegate: ModuleTeaserUiDelegate by lazy { OTTModuleTeaserUi() }
    open val moduleVideosUiDelegate: ModuleVideosUiDelegate by lazy { OTTModulesVideosUi() }
    open val upcomingLiveUi: UpcomingLiveUi by lazy { UpcomingLiveUi() }
    open val upcomingLiveEventUi: UpcomingLiveEventUi by lazy { UpcomingLiveEventUi() }
    open val gridUi: ModuleGridUi by lazy { ModuleGridUi() }
    open val indicatorUi: IndicatorUi by lazy { IndicatorUi() }
    open val sideNavigationUiDelegate: SideNavigationUiDelegate by lazy { DefaultSideNavigationUi() }
    open val bottomNavigationUi: BottomNavigationUi by lazy { BottomNavigationUi() }
    open val toolbarUi: ToolbarUi by lazy { ToolbarUi() }
    open val notificationsUi: NotificationsUiDelegate by lazy { DefaultNotificationsUi() }
    open val searchUi: SearchUi by lazy { SearchUi() }
    open val morePageUiDelegate: MorePageUi by lazy { MorePageUi() }
    open val appLinkDelegate: AppLinkDelegate by lazy { AppLinkDelegate(this) }
    //</editor-fold>

    //<editor-fold desc="Flags">
    open val loginRequired: Boolean = false
    open val premiumRequired: Boolean = false
    open val showHomeAfterLogin: Boolean = true
    open val showLoginAfterLogout: Boolean = false
    open val showUserProfileAfterLogin: Boolean = false
    open val showSideMenuLeft: Boolean = true
    open val showSideMenuRight: Boolean = false
    open val toolbarSearchVisible: Boolean = true
    //</editor-fold>

    //<editor-fold desc="State">
    open val timeZone: DateTimeZone = DateTimeZone.getDefault()

    /**
     * Shown after times in the app's zone (e.g. "ET"); blank shows none.
     */
    open val timeZoneName: String = ""
    var styling: Styling? = null
    var pushNotifications: PushNotificationSettings? = null
    var featureSessionControl: Boolean = false
    val activeSubscriptions = Variable<List<OttUserProvider.Subscription>>(emptyList())
    val unrestrictedAccess = Variable(false)
    val liveCount = Variable(0)
    //</editor-fold>

    //<editor-fold desc="Links, handled by MainActivity">
    val externalLinks: PublishSubject<String> = PublishSubject.create()
    val webViewLinks: PublishSubject<String> = PublishSubject.create()
    val contentPageLinks: PublishSubject<Int> = PublishSubject.create()
    val nativePageLinks: PublishSubject<Int> = PublishSubject.create()
    val navigationLinks: PublishSubject<Int> = PublishSubject.create()
    val socialLinks: PublishSubject<OttSocialMedia> = PublishSubject.create()
    val targetLinks: PublishSubject<Target> = PublishSubject.create()
    val stylingChange: PublishSubject<Styling> = PublishSubject.create()
    //</editor-fold>

    override fun onCreate() {
        super.onCreate()
        Logging.init()
        // One Koin container per application object (a test run creates several).
        stopKoin()
        startKoin {
            androidContext(this@App)
            modules(useCaseModule, viewModelModule, appModule(OttCoreConfiguration(recaptchaKey)))
        }
        TranslationManager.init(api3)
        LaolaActivityLifeCycle.init(this)
        LaolaForeground.init(this)
        LaolaForeground.get()?.addListener(object : LaolaForeground.LaolaAppVisibilityListener {
            override fun onBecameForeground() {
                customAnalytics?.onAppBecomeForeground()
            }

            override fun onBecameBackground() {
                customAnalytics?.onAppBecomeBackground()
            }
        })
    }

    companion object {
        /**
         * The system property that points the app at another backend, e.g. "localhost:8443".
         */
        const val OTT_DOMAIN_PROPERTY = "ott.domain"
    }
}

/**
 * The running App, from any context.
 */
fun Context.getApp(): App = applicationContext as App

@JvmName("appOf")
fun getApp(context: Context): App = context.applicationContext as App
