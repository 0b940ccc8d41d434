/*
 * Base screen that applies the saved language to the base context, locks orientation before
 * creation, and after creation loads the toolbar logo and translations and registers the network
 * checker. Active subscriptions are fetched again on every resume and pushed to the app and to the
 * subclass hook. Rx subscriptions collect in disposables, which onDestroy disposes together with
 * unregistering the network checker. Failures are shown through displayError, with an error toast
 * on the content view or a plain Toast when no such view exists.
 */
package ag.obraria.ott.core.ui.base

import ag.obraria.ott.core.App
import ag.obraria.ott.core.R
import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.core.usecase.OttGetSettingsUseCase
import ag.obraria.ott.core.io.TranslationManager
import ag.obraria.ott.core.isTablet
import ag.obraria.ott.core.settings.LanguageSettings
import ag.obraria.ott.core.ui.error.ErrorToast
import ag.obraria.ott.core.ui.error.OnTryAgainListener
import ag.obraria.ott.core.userMessage
import ag.obraria.ott.core.userprovider.OttUserProvider
import ag.obraria.ott.core.util.NetworkCheckerHelper
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.lifecycleScope
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * Shows errors in an error toast or a Toast and shows the progress state.
 */
abstract class BaseActivity : AppCompatActivity(), OnTryAgainListener {

    val app by lazy { application as App }
    /**
     * Kept so subclasses can read the creation bundle later; null on a fresh start.
     */
    protected var savedInstanceState: Bundle? = null

    /**
     * Looked up once and cached on the first loading call, so the content view must be set by
     * then; null when the layout has no such progress bar, making loading a no-op.
     */
    private val loadingProgress by lazy {
        findViewById<View>(R.id.loadingProgress) as? ContentLoadingProgressBar
    }

    /**
     * Disposed in onDestroy, after which RxJava disposes anything added at once.
     */
    protected val disposables = CompositeDisposable()

    override fun attachBaseContext(newBase: Context) {
        // Wrapped before super so resources resolve with the chosen language.
        super.attachBaseContext(LanguageSettings.onAttach(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the screen is created in the locked orientation.
        requestedOrientation = initialScreenOrientation
        super.onCreate(savedInstanceState)
        this.savedInstanceState = savedInstanceState
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        // Runs after the subclass onCreate, so views from setContentView can be found here.
        super.onPostCreate(savedInstanceState)
        loadToolbarLogo()
        loadTranslations()
        networkCheckerHelper.register()
    }

    protected val initialScreenOrientation: Int
        get() = if (!isTablet()) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

    override fun onNewIntent(intent: Intent) {
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent)
        super.onNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        loadActiveSubscriptions()
    }

    override fun onDestroy() {
        disposables.dispose()
        networkCheckerHelper.unregister()
        super.onDestroy()
    }

    //<editor-fold desc="Errors">
    fun displayError(error: Throwable, tryAgainListener: OnTryAgainListener = this) {
        // Prefers the app's own content view, then the window's content frame.
        val root = findViewById<View>(R.id.content) ?: findViewById<View>(android.R.id.content)
        if (root != null) {
            ErrorToast(root, error, tryAgainListener).show()
        } else {
            Toast.makeText(
                this,
                error.userMessage(this),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    //</editor-fold>

    //<editor-fold desc="Progress">
    open fun loading(show: Boolean) {
        if (show) loadingProgress?.show()
        else loadingProgress?.hide()
    }
    //</editor-fold>

    private val networkCheckerHelper by lazy {
        // Built lazily on first use in onPostCreate with the app's plugin.
        NetworkCheckerHelper(this, app.youboraPlugin)
    }

    //<editor-fold desc="Toolbar logo">
    fun loadToolbarLogo() {
        // Resolved from Koin lazily, on first use inside the coroutine.
        val getSettingsUseCase: OttGetSettingsUseCase by inject()

        // Tied to the lifecycle, so the load is cancelled if the activity is destroyed.
        lifecycleScope.launch {
            try {
                val config = getSettingsUseCase(true)
                findViewById<ImageView?>(R.id.toolbarLogo)?.also { logo ->
                    app.toolbarUi.bindToolbarLogo(logo, config)
                }
            } catch (ex: Exception) {
                // Failure is only logged; the logo view keeps its layout default.
                ex.printStackTrace()
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="Translations">
    abstract fun onTranslationsLoaded(data: TranslationsData)

    /**
     * Load translations data, from the cache if [useCachedData] allows it
     */
    protected fun loadTranslations() {
        // retry(3) resubscribes up to three times, so four attempts in all, before the error toast
        // appears; its Try Again runs this method again and adds a fresh subscription.
        disposables.add(TranslationManager.get(useCachedData())
            .retry(3).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ::onTranslationsLoaded,
                {
                    displayError(it, object : OnTryAgainListener {
                        override fun onTryAgain() {
                            loadTranslations()
                        }
                    })
                }
            ))
    }

    /**
     * Subclasses return false to force fresh translations.
     */
    open fun useCachedData(): Boolean = true
    protected open fun onActiveSubscriptionsLoaded(subs: List<OttUserProvider.Subscription>) { }

    /**
     * User has clicked 'Try Again' in error toast
     */
    override fun onTryAgain() {
        //override for error handling
    }
    //</editor-fold>

    private fun loadActiveSubscriptions() {
        // Without a user provider nothing loads and the hook is not called.
        app.userProvider?.also {
            disposables.add(it.getActiveSubscriptions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { subs, err ->
                    app.activeSubscriptions.value = subs ?: emptyList()
                    // A null result, as on error, becomes an empty list for both the app value and
                    // the hook.
                    onActiveSubscriptionsLoaded(subs ?: emptyList())
                })
        }
    }
}
