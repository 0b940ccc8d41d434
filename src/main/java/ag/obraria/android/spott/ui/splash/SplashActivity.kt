/*
 * Holds the launch screen until four conditions are met: config loaded, translations loaded, the
 * default delay elapsed and any custom timer done. Each condition, as it arrives, calls
 * tryToStartMainContent, so whichever comes last moves the user on. Config also stores a language
 * and portal once, before that check. The chain then runs checkUpdate, checkOnboarding, checkUser,
 * checkLogin and checkPremium in order. Each step either stops at a dialog or another screen, or
 * passes to the next, ending in MainActivity. The app's SplashUi sets the layout, the delay length
 * and whether a custom timer is used.
 */
package ag.obraria.android.spott.ui.splash

import ag.obraria.android.spott.analytics.FirebaseAnalytics
import ag.obraria.android.spott.analytics.PiwikAnalytics
import ag.obraria.android.spott.api.model.Config
import ag.obraria.android.spott.api.model.Language
import ag.obraria.android.spott.api.model.Portal
import ag.obraria.android.spott.api.model.TranslationsData
import ag.obraria.android.spott.api.model.UpdateCheck
import ag.obraria.android.spott.deeplink.DeeplinkUtils
import ag.obraria.android.spott.io.TranslationManager
import ag.obraria.android.spott.io.UserProvider
import ag.obraria.android.spott.settings.LanguageSettings
import ag.obraria.android.spott.settings.PortalSettings
import ag.obraria.android.spott.ui.activity.MainActivity
import ag.obraria.android.spott.ui.base.BaseActivity
import ag.obraria.android.spott.ui.onboarding.OnboardingActivity
import ag.obraria.android.spott.ui.user.login.LoginActivity
import ag.obraria.android.spott.ui.user.product.ProductsActivity
import ag.obraria.android.spott.ui.user.register.RegisterActivity

import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View

import androidx.appcompat.app.AlertDialog

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Locale
import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity() {

    private var timerStarted = false
    /**
     * Both timer flags only ever go from false to true, and both must be true before
     * tryToStartMainContent proceeds.
     */
    private var timerFinished = false
    private var customTimerFinished = false

    override fun useCachedData() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout is inflated by hand so the same View instance can be handed to
        // splashUi.onCreate below.
        val layoutRes = app.splashUi.getLayoutRes()
        val view = layoutInflater.inflate(layoutRes, null)
        setContentView(view)

        FirebaseAnalytics(this).onAppOpen()
        PiwikAnalytics(this).onAppOpen()

        app.splashUi.onCreate(this, view)

        // Only stores deep-link data from the launching intent through DeeplinkUtils; this screen
        // does not navigate on it.
        checkDeepLink()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // This runs after onCreate, so splashUi.onCreate has already run. Without a custom timer,
        // that condition is marked done at once. Otherwise it stays false until something calls
        // onCustomTimerFinished.
        if (!app.splashUi.hasCustomTimer()) {
            onCustomTimerFinished()
        }
    }

    override fun onResume() {
        super.onResume()

        if (!timerStarted) startTimer()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request 3001 is routed by result code: 40002 and 50002 open LoginActivity, 50003 opens
        // RegisterActivity, and any other result goes back through tryToStartMainContent. Other
        // request codes go to the base class.
        when (requestCode) {
            3001 -> when (resultCode) {
                40002 -> LoginActivity.start(this)
                50002 -> LoginActivity.start(this)
                50003 -> RegisterActivity.start(this)
                else -> tryToStartMainContent()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplied each time the window regains focus, for example after the update dialog
        // closes, so the splash stays full screen.
        if (hasFocus) {
            hideSystemUI()
        }
    }

    override fun onConfigLoaded(config: Config) {
        // A missing session_control value counts as false. Language and portal are stored before
        // tryToStartMainContent, so any screen opened afterwards sees them.
        app.setFeatureSessionControl(config.data.appSettings.session_control ?: false)
        initLanguage(config)
        initPortal(config)
        tryToStartMainContent()
    }

    override fun onTranslationsLoaded(data: TranslationsData) {
        // Translations alone never proceed; this only adds one condition and then waits for the
        // rest.
        tryToStartMainContent()
    }

    private fun checkDeepLink(){
        DeeplinkUtils.prepareFromIntent(intent)
    }

    @Suppress("DEPRECATION")
    private fun hideSystemUI() {
        val decorView = window.decorView
        // Hides both the status bar and the navigation bar and lays content out behind them.
        // Sticky immersive lets a swipe show the bars briefly without clearing these flags.
        val visibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        decorView.systemUiVisibility = visibility
    }

    private fun startTimer() {
        val splashUi = app.splashUi
        // With the base SplashUi this is 2, so the screen shows for at least two seconds even if
        // config and translations arrive sooner.
        val defaultTimerSeconds = splashUi.getDefaultTimerSeconds()
        // The emitted value is ignored; only the delay matters. It starts on the first resume only.
        timerStarted = true
        // Kept in the shared disposables with the other subscriptions. doOnSuccess sets the flag
        // on the main thread and then rechecks.
        disposables.add(Single.just(42)
            .delay(defaultTimerSeconds.toLong(), TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSuccess {
                timerFinished = true
                tryToStartMainContent()
            }
            .subscribe())
    }

    private fun initLanguage(config: Config) {
        // With no languages nothing is stored and the flag stays unset, so the choice is tried
        // again on a later config load.
        if (config.data.languages.isEmpty()) {
            return
        }

        val sharedPreferences: SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(this)
        // Once the flag is saved, later configs never replace the stored language.
        val alreadyInitialized = sharedPreferences.getBoolean("InitializedLanguage", false)
        if (alreadyInitialized) {
            return
        }

        // Matches the device language code, so a de_AT locale looks for "de". With no match, the
        // first listed language is used.
        val selectedLanguage: Language =
            config.data.languages.find { it.iso_code == Locale.getDefault().language }
                ?: config.data.languages.first()
        LanguageSettings.setLanguage(this, selectedLanguage.iso_code)

        sharedPreferences.edit()
            .putBoolean("InitializedLanguage", true)
            .apply()
    }

    private fun initPortal(config: Config) {
        val portals: List<Portal> = config.data.portals
        if (portals.isEmpty()) {
            return
        }

        // Unlike the language, the portal is chosen again when the saved portal id is no longer in
        // the config list, even after initialization.
        val portalId: Int = PortalSettings.getPortalId(this)
        val selectedPortalFound: Boolean = portals.find { it.id == portalId } != null
        val sharedPreferences: SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(this)
        val alreadyInitialized = sharedPreferences.getBoolean("InitializedPortal_2", false)
        if (alreadyInitialized && selectedPortalFound) {
            return
        }

        val countryCode: String = Locale.getDefault().country
        val headers = config.responeHeaders
        // The first value of the x-country-code response header, or null when the headers or that
        // header are absent.
        val geoClientCountryCode: String? = headers?.get("x-country-code")?.firstOrNull()

        // Device country first, then the server-reported country, then the default portal, then the first one
        var selectedPortal: Portal?
        selectedPortal = portals.find { it.portal == countryCode }
        if (selectedPortal == null) {
            selectedPortal = portals.find { it.countries?.contains(countryCode) == true }
            if (selectedPortal == null) {
                selectedPortal = portals.find { it.portal == geoClientCountryCode }
                if (selectedPortal == null) {
                    selectedPortal = portals.find { it.countries?.contains(geoClientCountryCode) == true }
                    if (selectedPortal == null) {
                        selectedPortal = portals.find { it.default == true }
                        if (selectedPortal == null) {
                            // first() has a value here because an empty list already returned
                            // above.
                            selectedPortal = portals.first()
                        }
                    }
                }
            }
        }

        PortalSettings.setPortal(this, selectedPortal)

        sharedPreferences.edit()
            .putBoolean("InitializedPortal_2", true)
            .apply()
    }

    /**
     * Proceeds only once config, translations, the minimum delay and any custom timer are all
     * done, whichever finishes last. Any call after that, such as a result from the login screen,
     * runs the whole update, onboarding and user chain again.
     */
    private fun tryToStartMainContent() {
        val configLoaded = app.config != null
        val translationsLoaded = TranslationManager.data != null
        if (configLoaded && translationsLoaded && timerFinished && customTimerFinished) {
            checkUpdate()
        }
    }

    private fun checkUpdate() {
        val updateCheck: UpdateCheck? = app.config?.data?.updateCheck
        val platform: UpdateCheck.Platform? = updateCheck?.android
        val translationsData = TranslationManager.data

        // versionCode is compared with platform.build. For example, installed 120 against build
        // 125 with active true shows the dialog.
        val info: PackageInfo = packageManager.getPackageInfo(packageName, 0)
        val version = info.versionCode

        // Missing translations, no Android entry, an inactive entry or a build that is not newer
        // all skip straight to onboarding.
        if (translationsData != null && platform != null && platform.active && platform.build > version) {
            // Title, text and button labels are translation keys looked up in TranslationsData,
            // not literal text.
            val updateTitle = translationsData[platform.editorial.title]
            val updateText = translationsData[platform.editorial.text]
            val updateButtonText = translationsData[platform.editorial.closeButton]
            val okButtonText = translationsData[platform.editorial.storeButton]
            // The dialog cannot be cancelled, so a button must be picked. The negative button
            // continues only when the update is ignorable and otherwise finishes. The positive
            // button opens the store link and finishes.
            AlertDialog.Builder(this)
                .setTitle(updateTitle)
                .setMessage(updateText)
                .setCancelable(false)
                .setNegativeButton(updateButtonText) { dialog, which ->
                    if (platform.ignorable) {
                        checkOnboarding()
                    } else {
                        finish()
                    }
                }
                .setPositiveButton(okButtonText) { dialog, which ->
                    val storeLink = Uri.parse(platform.storeLink)
                    startActivity(Intent(Intent.ACTION_VIEW, storeLink))
                    finish()
                }
                .create()
                .show()
        } else {
            checkOnboarding()
        }
    }

    private fun checkOnboarding() {
        val onboarding = app.onboarding
        // Without an onboarding provider this step is skipped.
        if (onboarding == null) {
            checkUser()
        } else {
            val disposable =
                onboarding.isCompleted()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { completed, _ ->
                        if (completed == true) {
                            checkUser()
                        } else {
                            OnboardingActivity.start(this)
                            finish()
                        }
                    }
            disposables.add(disposable)
        }
    }

    private fun checkUser() {
        val userProvider = app.userProvider
        // Login checks run only when a user provider exists and login or premium is required.
        // Premium alone still passes through checkLogin first.
        if (userProvider == null || (!app.loginRequired && !app.premiumRequired)) {
            startMainContent()
        } else {
            checkLogin(userProvider)
        }
    }

    private fun checkLogin(userProvider: UserProvider) {
        val disposable = userProvider.isLoggedIn()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logedIn, _ ->
                if (logedIn == true) {
                    if (app.premiumRequired) {
                        checkPremium(userProvider)
                    } else {
                        startMainContent()
                    }
                } else {
                    LoginActivity.start(this)
                }
            }
        disposables.add(disposable)
    }

    private fun checkPremium(userProvider: UserProvider) {
        val disposable = userProvider.isPremiumUser()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { premium, _ ->
                if (premium == true) {
                    startMainContent()
                } else {
                    ProductsActivity.start(this)
                }
            }
        disposables.add(disposable)
    }

    private fun startMainContent() {
        // Finishing removes the splash from the back stack, so Back from the main content does not
        // return here.
        MainActivity.start(this)
        finish()
    }

    /**
     * Public so a SplashUi with a custom timer can report completion. onPostCreate also calls it
     * directly when there is none. A repeated call only repeats the check.
     */
    fun onCustomTimerFinished() {
        customTimerFinished = true
        tryToStartMainContent()
    }

}
