/*
 * Runs the launch screen: it loads remote settings, applies portal and language choices,
 * optionally checks the user's age, and holds the screen for a minimum time before routing the
 * user on. Five conditions (settings present, translations loaded, default timer done, custom
 * timer done, age checked) are set by separate asynchronous sources, and each source calls
 * tryToStartMainContent, which moves on only when all five hold, so the order they arrive in does
 * not matter. Past that gate, one chain runs the update prompt, onboarding, login and premium
 * checks, and each step either opens another screen or hands off to the next. A failed settings
 * load sets a flag, so a later translations load retries settings instead of opening the gate.
 */
package ag.obraria.ott.core.ui.splash

import ag.obraria.ott.api.domain.config.settings.OttSettings
import ag.obraria.ott.core.UserEventLoggedOutResultCode
import ag.obraria.ott.core.UserStartLoginResultCode
import ag.obraria.ott.core.UserStartRegisterResultCode
import ag.obraria.ott.core.analytics.FirebaseAnalytics
import ag.obraria.ott.core.analytics.PiwikAnalytics
import ag.obraria.ott.core.api.model.PushNotificationSettings
import ag.obraria.ott.core.api.model.PushNotificationType
import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.core.usecase.OttGetRecaptchaClientUseCase
import ag.obraria.ott.core.core.usecase.OttGetSettingsUseCase
import ag.obraria.ott.core.deeplink.DeeplinkUtils
import ag.obraria.ott.core.io.TranslationManager
import ag.obraria.ott.core.isLaunchFromHistory
import ag.obraria.ott.core.settings.LanguageSettings
import ag.obraria.ott.core.settings.PortalSettings
import ag.obraria.ott.core.ui.activity.MainActivity
import ag.obraria.ott.core.ui.base.BaseActivity
import ag.obraria.ott.core.ui.error.OnTryAgainListener
import ag.obraria.ott.core.ui.onboarding.OnboardingActivity
import ag.obraria.ott.core.ui.user.login.LoginActivity
import ag.obraria.ott.core.ui.user.product.ProductsActivity
import ag.obraria.ott.core.ui.user.register.RegisterActivity
import ag.obraria.ott.core.userprovider.OttUserProvider
import ag.obraria.ott.core.util.OTTLog

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager

import androidx.appcompat.app.AlertDialog
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope

import com.google.android.play.agesignals.AgeSignalsManagerFactory
import com.google.android.play.agesignals.AgeSignalsRequest

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

/**
 * Splash screen whose state lives in plain flags read on the main thread; every callback that
 * changes a flag re-runs the gate.
 */
class SplashActivity : BaseActivity() {

    private companion object {
        /**
         * Request code matched in onActivityResult; any other request code is passed to the base
         * class.
         */
        const val REQUEST_ACTIVITY_LOGIN = 3001
    }

    /**
     * Null until loadSettings succeeds; being non-null is one of the gate's conditions, and a
     * retry overwrites it.
     */
    private var settings: OttSettings? = null

    /**
     * Keeps startTimer to one run per activity instance.
     */
    private var timerStarted = false
    private var timerFinished = false
    private var customTimerFinished = false
    /**
     * Set by checkAge, either at once when verification is off or later from the age check's
     * listeners.
     */
    private var ageChecked = false
    /**
     * True only between a thrown settings load and the next loadSettings call;
     * onTranslationsLoaded reads it.
     */
    private var settingsFailed = false

    override fun useCachedData(): Boolean {
        return false
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result code not listed re-runs the gate; with every flag still set, the chain
        // restarts from the update check.
        when (requestCode) {
            REQUEST_ACTIVITY_LOGIN -> {
                // Result codes that lead back to the login or register screen
                when (resultCode) {
                    UserEventLoggedOutResultCode -> {
                        LoginActivity.start(this)
                    }
                    UserStartLoginResultCode -> {
                        LoginActivity.start(this)
                    }
                    UserStartRegisterResultCode -> {
                        RegisterActivity.start(this)
                    }
                    else -> {
                        tryToStartMainContent()
                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Bars hide while the splash window has focus and come back when it loses focus, for
        // instance behind an alert dialog.
        toggleSystemUi(hasFocus)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Layout and the later onCreate hook come from app.splashUi, which gets the inflated root
        // after the analytics events fire.
        val layoutRes = app.splashUi.layoutRes
        val root = layoutInflater.inflate(layoutRes, null)
        setContentView(root)

        FirebaseAnalytics(this).onAppOpen()
        PiwikAnalytics(this).onAppOpen()
        app.customAnalytics?.onAppOpen()

        app.splashUi.onCreate(this, root)

        // The deep link is taken from the intent before settings loading starts.
        checkDeepLink()

        loadSettings()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        checkDeepLink()
    }

    private fun checkDeepLink() {
        // Use deeplink if activity was created from scratch and not from 'history',
        // for instance, when application was alive and user open app from launcher again (button/shortcut)
        if (!intent.isLaunchFromHistory()) {
            DeeplinkUtils.prepareFromIntent(intent)
        }
    }

    @SuppressLint("CheckResult")
    @Suppress("Deprecation")
    private fun loadSettings() {
        // Both use cases are resolved lazily through Koin, on first use inside the coroutine.
        val getSettingsUseCase by inject<OttGetSettingsUseCase>()
        val getRecaptchaClientUseCase by inject<OttGetRecaptchaClientUseCase>()

        // Cleared on every attempt, so a retry that fails again sets it back to true in the catch
        // block.
        settingsFailed = false
        // Runs in lifecycleScope, so the load is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            try {
                settings = getSettingsUseCase(false)
                app.featureSessionControl = settings?.appSettings?.sessionControl == true

                // A blank base URL such as "" or "  " is stored as null rather than as an empty
                // string.
                app.configBaseUrl = settings?.baseUrl?.ifBlank { null }

                // Braze wins when both providers are enabled; with neither enabled the type is
                // UNKNOWN.
                val type = when {
                    settings?.additionalSettings?.braze?.enabled == true -> {
                        PushNotificationType.BRAZE
                    }

                    settings?.additionalSettings?.pushWoosh?.enabled == true -> {
                        PushNotificationType.PUSHWOOSH
                    }

                    else -> {
                        PushNotificationType.UNKNOWN
                    }
                }
                app.pushNotifications = PushNotificationSettings(type)

                val isRecaptchaEnabled = settings?.additionalSettings?.reCaptcha?.enabled == true
                if (isRecaptchaEnabled) {
                    // A failure to create the reCAPTCHA client is only printed; the settings load
                    // still counts as successful.
                    try {
                        getRecaptchaClientUseCase()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                settings?.let { settings ->
                    initPortal(settings)
                    initLanguage(settings)
                    checkAge(settings)
                }

                // With age verification disabled, ageChecked is already true here and this call
                // opens the gate; with it enabled, ageChecked is usually still false here, and the
                // check's listener calls the gate again later.
                tryToStartMainContent()
            } catch (e: Exception) {
                // Any exception thrown in the try block lands here, including one from initPortal,
                // initLanguage or checkAge, not only from the settings request.
                settingsFailed = true
                displayError(e, object : OnTryAgainListener {
                    override fun onTryAgain() {
                        loadSettings()
                        // Translations that failed too are loaded again with the rest.
                        if (TranslationManager.data == null) loadTranslations()
                    }
                })
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Without a custom timer, its condition is met at once; otherwise the gate waits until
        // someone calls the public onCustomTimerFinished.
        if (!app.splashUi.hasCustomTimer()) {
            onCustomTimerFinished()
        }
    }

    override fun onResume() {
        super.onResume()
        // Started on the first resume only: a return to the splash (from the login or products
        // screen) schedules no other timer, as the result handler already re-runs the gate.
        if (!timerStarted) startTimer()
    }

    private fun toggleSystemUi(shouldHide: Boolean) {
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        // Hidden bars can be brought back for a moment by a swipe, without the app removing the
        // hide state.
        controller.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        if (shouldHide) {
            controller.hide(WindowInsetsCompat.Type.statusBars())
            controller.hide(WindowInsetsCompat.Type.systemBars())
        } else {
            controller.show(WindowInsetsCompat.Type.statusBars())
            controller.show(WindowInsetsCompat.Type.systemBars())
        }
    }

    private fun startTimer() {
        // For example, 2 seconds means the timer condition is met two seconds after the first
        // onResume.
        val timerSeconds = app.splashUi.defaultTimerSeconds
        timerStarted = true

        // The emitted item is never read; only the delay matters, and observeOn puts the flag
        // update and the gate call on the main thread.
        disposables.add(
            Single
                .just(42)
                .delay(timerSeconds.toLong(), TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSuccess {
                    timerFinished = true
                    tryToStartMainContent()
                }
                .subscribe()
        )
    }

    /**
     * The gate reads TranslationManager.data rather than this parameter.
     */
    override fun onTranslationsLoaded(data: TranslationsData) {
        // Only one error shows at a time: trying again after a failed translations load repeats a
        // failed settings load as well.
        if (settingsFailed) loadSettings() else tryToStartMainContent()
    }

    /**
     * Runs once per install, guarded by a preference flag: it picks the language matching the
     * device, then the one marked default, then the first. With device language "de" and languages
     * en (default) and fr, en is chosen. An empty list leaves the flag unset.
     */
    private fun initLanguage(config: OttSettings) {
        if (config.languages.isNotEmpty()) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(this)
            val initialized = prefs.getBoolean("InitializedLanguage", false)
            if (!initialized) {
                val initLanguage = config.languages.find {
                    it.isoCode == Locale.getDefault().language
                } ?: config.languages.find { it.default }
                ?: config.languages.first()

                LanguageSettings.setLanguage(this, initLanguage.isoCode)

                val edit = prefs.edit()
                edit.putBoolean("InitializedLanguage", true)
                edit.apply()
            } else {
                return
            }
        } else {
            return
        }
    }

    /**
     * Picks a portal on first run, and again whenever the stored portal name matches no configured
     * portal. The order is: a name equal to the device country, a portal whose countries include
     * it, then the same two checks with the network country code, then default, then first. With
     * device country AT and portals DE (countries DE, AT) and US (default), DE is chosen at the
     * second step.
     */
    private fun initPortal(config: OttSettings) {
        if (config.portals.isNotEmpty()) {
            val currentPortal = PortalSettings.getPortalName(this)

            val portalsConfig = config.portals.find { it.name == currentPortal }

            val prefs = PreferenceManager.getDefaultSharedPreferences(this)
            val initialized = prefs.getBoolean("InitializedPortal_2", false)
            if (!initialized || portalsConfig == null) {
                val country = Locale.getDefault().country
                val geoCountryCode = config.networkCountryCode

                val initPortal = config.portals.find { it.name == country }
                    ?: config.portals.find { it.countries.contains(country) }
                    ?: config.portals.find { it.name == geoCountryCode }
                    ?: config.portals.find { it.countries.contains(geoCountryCode) }
                    ?: config.portals.find { it.default } ?: config.portals.first()
                PortalSettings.setPortal(this, initPortal)

                val edit = prefs.edit()
                edit.putBoolean("InitializedPortal_2", true)
                edit.apply()
            } else {
                return
            }
        } else {
            return
        }
    }

    private fun tryToStartMainContent() {
        val hasSettings = settings != null
        val hasTranslations = TranslationManager.data != null
        // The single gate that every async source calls; it does nothing until all five conditions
        // hold.
        if (hasSettings && hasTranslations && timerFinished && customTimerFinished && ageChecked) {
            checkUpdate()
        }
    }

    private fun checkUpdate() {
        val androidSettings = settings?.appSettings?.updateCheckApp?.android
        val translations = TranslationManager.data
        // An update is offered when the configured build is higher than this build, e.g. build 120
        // against installed 118.
        val currentVersion = packageManager.getPackageInfo(packageName, 0).versionCode
        if (translations != null &&
            androidSettings != null &&
            androidSettings.active &&
            androidSettings.build > currentVersion
        ) {
            val title = translations[androidSettings.translationKeys.title]
            val text = translations[androidSettings.translationKeys.text]
            val closeButton = translations[androidSettings.translationKeys.closeButton]
            val storeButton = translations[androidSettings.translationKeys.storeButton]

            // The dialog can't be dismissed by back or outside taps: close continues only when the
            // update is ignorable and finishes the splash otherwise, and the store button opens
            // the link and finishes.
            AlertDialog
                .Builder(this)
                .setTitle(title)
                .setMessage(text)
                .setCancelable(false)
                .setNegativeButton(closeButton) { _, _ ->
                    if (androidSettings.ignorable) {
                        checkOnboarding()
                    } else {
                        finish()
                    }
                }
                .setPositiveButton(storeButton) { _, _ ->
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(androidSettings.storeLink)))
                    finish()
                }
                .create()
                .show()
        } else {
            checkOnboarding()
        }
    }

    private fun checkOnboarding() {
        // With no onboarding configured, the flow goes straight to the user checks.
        val onboarding = app.onboarding ?: return run {
            checkUser()
        }

        val disposable = onboarding.isCompleted()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { isShown, _ ->
                if (isShown == true) {
                    checkUser()
                } else {
                    OnboardingActivity.start(this)
                    finish()
                }
            }
        disposables.add(disposable)
    }

    private fun checkUser() {
        val userProvider = app.userProvider
        // Login and premium checks are skipped when there is no user provider, or when neither
        // login nor premium is required.
        if (userProvider == null || (!app.loginRequired && !app.premiumRequired)) {
            startMainContent()
        } else {
            checkLogin(userProvider)
        }
    }

    private fun startMainContent() {
        MainActivity.start(this)
        finish()
    }

    private fun checkLogin(userProvider: OttUserProvider) {
        val disposable = userProvider.isLoggedIn()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { isLoggedIn, _ ->
                if (isLoggedIn == true) {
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

    private fun checkPremium(userProvider: OttUserProvider) {
        val disposable = userProvider.isPremiumUser()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { isPremiumUser, _ ->
                if (isPremiumUser == true) {
                    startMainContent()
                } else {
                    ProductsActivity.start(this)
                }
            }
        disposables.add(disposable)
    }

    /**
     * Public entry for a custom splash timer; it sets its flag and re-checks the gate.
     */
    fun onCustomTimerFinished() {
        customTimerFinished = true
        tryToStartMainContent()
    }

    private fun checkAge(config: OttSettings) {
        // Missing additional settings or age verification settings count as disabled.
        val ageVerificationEnabled = config.additionalSettings?.ageVerification?.enabled ?: false

        OTTLog.d("AgeVerification", "enabled: $ageVerificationEnabled")

        if (!ageVerificationEnabled) {
            ageChecked = true
            return
        }

        AgeSignalsManagerFactory.create(applicationContext)
            .checkAgeSignals(AgeSignalsRequest.builder().build())
            .addOnSuccessListener { result ->
                val status = result.userStatus()
                val ageUpper = result.ageUpper()

                OTTLog.d("AgeVerification", "success: status=$status; ageUpper=$ageUpper")

                // An upper age bound below 13, e.g. 12, shows a blocking dialog and leaves
                // ageChecked false, so the gate never opens; a null bound is treated as passing.
                if (ageUpper != null && ageUpper < 13) {
                    displayAgeVerificationFailedDialog()
                    return@addOnSuccessListener
                }

                ageChecked = true
                tryToStartMainContent()
            }
            .addOnFailureListener { exception ->
                OTTLog.e("AgeVerification", "exception: $exception")

                // Age verification failed but we have no choice to correctly continue handling it
                // --> let continue as if age verification was not enabled
                ageChecked = true
                tryToStartMainContent()
            }
    }

    private fun displayAgeVerificationFailedDialog() {
        OTTLog.e("AgeVerification", "displayAgeVerificationFailedDialog")

        val translations = TranslationManager.data

        // Falls back to the built-in sentence when translations are not loaded or the key is
        // missing; the dialog has no buttons and can't be cancelled.
        val infoText = translations?.get("app_age_verification_failed_text")
            ?: "Sorry, you are not able to continue."

        AlertDialog
            .Builder(this)
            .setMessage(infoText)
            .setCancelable(false)
            .create()
            .show()
    }

}
