/*
 * Base activity that loads the config and translations once views exist, shows errors with a
 * try-again action, and refreshes active subscriptions on every resume. Config and translations
 * come from cache when useCachedData allows; otherwise they are fetched on an io thread and
 * delivered on the main thread to the abstract onConfigLoaded and onTranslationsLoaded callbacks.
 * All subscriptions go into one CompositeDisposable that is disposed in onDestroy, together with
 * unregistering the network checker registered in onPostCreate.
 */
package ag.obraria.android.spott.ui.base

import ag.obraria.android.spott.App
import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Config
import ag.obraria.android.spott.api.model.TranslationsData
import ag.obraria.android.spott.io.TranslationManager
import ag.obraria.android.spott.io.UserProvider
import ag.obraria.android.spott.isTablet
import ag.obraria.android.spott.settings.LanguageSettings
import ag.obraria.android.spott.ui.error.ErrorToast
import ag.obraria.android.spott.ui.error.OnTryAgainListener
import ag.obraria.android.spott.userMessage
import ag.obraria.android.spott.util.NetworkCheckerHelper

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.ContentLoadingProgressBar

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

abstract class BaseActivity : AppCompatActivity(), OnTryAgainListener {

    /**
     * Kept from onCreate so subclasses can read it later in the lifecycle.
     */
    protected var savedInstanceState: Bundle? = null

    /**
     * Lazy lookup that may yield null when the layout has no such view, hence the safe calls in
     * loading.
     */
    private val loadingProgress by lazy {
        findViewById<ContentLoadingProgressBar>(R.id.loadingProgress)
    }

    val app by lazy { application as App }
    protected val disposables = CompositeDisposable()

    /**
     * Registered in onPostCreate and unregistered in onDestroy.
     */
    private val networkCheckerHelper by lazy { NetworkCheckerHelper(this, app.youboraPlugin) }

    protected open fun onActiveSubscriptionsLoaded(subs: List<UserProvider.Subscription>) {}

    /**
     * The base context passes through LanguageSettings so resources resolve in the chosen
     * language.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageSettings.onAttach(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the activity is created in its locked orientation.
        requestedOrientation = getInitialScreenOrientation()
        super.onCreate(savedInstanceState)
        this.savedInstanceState = savedInstanceState
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Runs in onPostCreate, after a subclass's onCreate has set its content, so views such as
        // the toolbar logo and loading bar can be found.
        loadConfig()
        loadTranslations()
        networkCheckerHelper.register()
    }

    override fun onNewIntent(intent: Intent) {
        // The new intent is stored before reloading, so onConfigLoaded sees it through getIntent.
        setIntent(intent)
        super.onNewIntent(intent)
        loadConfig()
    }

    override fun onResume() {
        super.onResume()
        loadActiveSubscriptions()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        // After dispose, pending loads stop delivering, and any disposable added later is disposed
        // at once.
        disposables.dispose()
        networkCheckerHelper.unregister()
        super.onDestroy()
    }

    /**
     * The default try-again reloads only the config; translation errors pass their own listener.
     */
    override fun onTryAgain() {
        loadConfig()
    }

    protected fun getInitialScreenOrientation(): Int {
        // Phones are locked to portrait, tablets to landscape.
        return if (!isTablet(this)) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    fun displayError(
        error: Throwable,
        tryAgainListener: OnTryAgainListener = this@BaseActivity
    ) {
        // Prefers the app's R.id.content view, then the platform content view, and falls back to a
        // plain Toast when neither is found.
        val errorView = this.findViewById<View>(R.id.content)
            ?: this.findViewById(android.R.id.content)

        if (errorView != null) {
            ErrorToast(errorView, error, tryAgainListener).show()
        } else {
            val message = userMessage(error, this)
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
    }

    open fun loading(show: Boolean) {
        if (show) {
            loadingProgress?.show()
        } else {
            loadingProgress?.hide()
        }
    }

    abstract fun onConfigLoaded(config: Config)
    abstract fun onTranslationsLoaded(data: TranslationsData)

    /**
     * Returning false makes config and translations always load from the network.
     */
    open fun useCachedData() = true

    private fun loadConfig() {
        val config = app.config
        // The cached path skips the network and does not call userProvider.onConfigLoaded; only a
        // fresh load does.
        if (config != null && useCachedData()) {
            loading(false)
            loadToolbarLogo(config)
            onConfigLoaded(config)
        } else {
            loading(true)
            // retry(3) allows up to four attempts in total before the error is shown with the
            // default try-again listener.
            disposables.add(app.api.config
                .retry(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Stored on the app so later loads can take the cached path.
                    app.config = it
                    loading(false)
                    app.userProvider?.onConfigLoaded(it)
                    loadToolbarLogo(it)
                    onConfigLoaded(it)
                }, {
                    loading(false)
                    displayError(it)
                }))
        }
    }

    internal fun loadTranslations() {
        // If all four attempts fail, the error's try-again action repeats only the translation
        // load.
        val disposable = TranslationManager.get(useCachedData())
            .retry(3)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ translations ->
                onTranslationsLoaded(translations)
            }, {
                displayError(it, object : OnTryAgainListener {
                    override fun onTryAgain() {
                        loadTranslations()
                    }
                })
            })

        disposables.add(disposable)
    }

    private fun loadActiveSubscriptions() {
        // Nothing is loaded when the app has no user provider.
        val provider = app.userProvider ?: return
        // On error the subscriptions value is null, so an empty list is published to
        // app.activeSubscriptions and passed to the subclass.
        disposables.add(
            provider.getActiveSubscriptions().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { subs, _ ->
                    app.activeSubscriptions.value = subs ?: emptyList()
                    onActiveSubscriptionsLoaded(subs ?: emptyList())
                }
        )
    }

    protected fun loadToolbarLogo(config: Config) {
        // The toolbar logo is optional in layouts; it is bound only when present.
        val toolbarLogo = findViewById<ImageView?>(R.id.toolbarLogo)
        if (toolbarLogo != null) {
            app.toolbarUi.bindToolbarLogo(toolbarLogo, config)
        }
    }

}
