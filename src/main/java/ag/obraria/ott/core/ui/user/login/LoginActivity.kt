/*
 * Hosts a login screen whose layout and behaviour come from a view built by the app's login
 * delegate, and reports the outcome to the launching activity as a result code. On creation it
 * loads settings in a coroutine to learn whether reCAPTCHA is on. A click on the login button
 * reads that flag, optionally fetches a reCAPTCHA token, then signs in through the user provider.
 * Login success and the register button both copy the launch extras into the result intent and
 * finish. Failures go to onError, which picks a message and notifies the view, and lifecycle
 * callbacks are forwarded to the view.
 */
package ag.obraria.ott.core.ui.user.login

import ag.obraria.ott.api.domain.recaptcha.OttRecaptchaParams
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.core.UserEventLoggedInResultCode
import ag.obraria.ott.core.UserRequestCode
import ag.obraria.ott.core.UserStartRegisterResultCode
import ag.obraria.ott.core.R
import ag.obraria.ott.core.analytics.FirebaseAnalytics
import ag.obraria.ott.core.analytics.PiwikAnalytics
import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.core.usecase.OttGetRecaptchaClientUseCase
import ag.obraria.ott.core.core.usecase.OttGetSettingsUseCase
import ag.obraria.ott.core.ui.base.BaseActivity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope

import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaException

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

class LoginActivity : BaseActivity() {

    companion object {

        /**
         * Starts Login activity for result
         */
        fun start(host: Activity, extras: Bundle = bundleOf()) {
            // Extras given here are copied into the result intent on both the login-success and
            // register paths, so the caller gets them back.
            val intent = Intent(host, LoginActivity::class.java)
            intent.putExtras(extras)
            host.startActivityForResult(intent, UserRequestCode)
        }
    }

    private val getSettingsUseCase: OttGetSettingsUseCase by inject()
    internal val getRecaptchaClientUseCase: OttGetRecaptchaClientUseCase by inject()

    private lateinit var loginView: LoginView

    /**
     * Stays false until the settings call returns, and also if that call fails, so a click made
     * earlier signs in without a token.
     */
    private var isRecaptchaEnabled: Boolean = false
    /**
     * Null until translations arrive; onError then falls back to the generic login_failed string.
     */
    private var recaptchaErrorMessage: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginView = app.loginDelegate.createView(this)
        setContentView(loginView as View)
        createToolbar()
        PiwikAnalytics(this).onLoginStart()
        lifecycleScope.launch {
            try {
                // Any exception here is only printed, which leaves reCAPTCHA disabled for this
                // screen.
                val ottSettings = getSettingsUseCase(true)
                isRecaptchaEnabled = ottSettings.additionalSettings?.reCaptcha?.enabled ?: false
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        loginView.onActivityResume(intent)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        loginView.loadingProgress?.visibility = View.GONE
        loginView.errorTextView?.visibility = View.GONE
        // The lambda reads the field at click time rather than at binding time, so a settings
        // result that arrives later still takes effect.
        loginView.loginButton?.setOnClickListener { login(isRecaptchaEnabled) }
        loginView.registerButton?.setOnClickListener { register() }
        loginView.bindExtras(intent.extras ?: bundleOf())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        loginView.onActivityResult(requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        loginView.onNewIntent(intent)
    }

    override fun onTranslationsLoaded(data: TranslationsData) {
        recaptchaErrorMessage = data.get("app_recaptcha_validation_error_title")
    }

    private fun register() {
        val bundle = intent.extras ?: bundleOf()
        // UserStartRegisterResultCode tells the caller to continue with registration, with the
        // original extras forwarded.
        val result = Intent().apply { putExtras(bundle) }
        setResult(UserStartRegisterResultCode, result)
        finish()
    }

    private fun login(isRecaptchaEnabled: Boolean) {
        loginView.loadingProgress?.visibility = View.VISIBLE
        loginView.onLoginRequestStarted()
        lifecycleScope.launch {
            try {
                // When reCAPTCHA is off, an empty token is sent together with the false flag.
                // Otherwise the client call waits at most 10000 ms, and getOrThrow turns its
                // failure into an exception that the catch below routes to onError.
                val captchaToken = if (isRecaptchaEnabled) {
                    val client = getRecaptchaClientUseCase()
                    val token = client.execute(
                        action = RecaptchaAction.LOGIN,
                        timeout = 10000L
                    ).getOrThrow()
                    token
                } else {
                    ""
                }
                login(OttRecaptchaParams(captchaToken, isRecaptchaEnabled))
            } catch (ex: Exception) {
                ex.printStackTrace()
                onError(ex)
            }
        }
    }

    private fun login(recaptchaParams: OttRecaptchaParams) {
        // Returns without signing in when the app has no user provider.
        val userProvider = app.userProvider ?: return
        val email = loginView.emailEditText?.text.toString()
        val password = loginView.passwordEditText?.text.toString()
        // The sign-in runs on an io thread and its result is observed on the main thread, so the
        // view updates below happen on the UI thread. The subscription is kept in disposables.
        val disposable = userProvider.signIn(email, password, recaptchaParams)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    // A false result is treated as a failure and goes through onError with an
                    // IllegalStateException, which shows the generic message.
                    if (it) {
                        loginView.loadingProgress?.visibility = View.GONE
                        loginView.errorTextView?.visibility = View.GONE
                        onLoginSuccess()
                    } else {
                        onError(IllegalStateException("Sign-in was not completed"))
                    }
                },
                {
                    it.printStackTrace()
                    loginView.loadingProgress?.visibility = View.GONE
                    onError(it)
                }
            )
        disposables.add(disposable)
    }

    /**
     * Notifies the custom analytics, Firebase analytics and user actions, then returns
     * UserEventLoggedInResultCode with the launch extras.
     */
    fun onLoginSuccess() {
        app.customAnalytics?.onLoginSuccess()
        FirebaseAnalytics(this).onLogin()
        app.userActions?.onLoginSuccess()
        val bundle = intent.extras ?: bundleOf()
        val result = Intent().apply { putExtras(bundle) }
        setResult(UserEventLoggedInResultCode, result)
        finish()
    }

    /**
     * Hides progress, shows the error text and finally passes the error to the view. The
     * translated reCAPTCHA message is used for a RecaptchaException, or for an API error whose
     * only field error is gCaptchaResponse. All other errors get login_failed.
     */
    internal fun onError(error: Throwable) {
        loginView.loadingProgress?.visibility = View.GONE
        loginView.errorTextView?.visibility = View.VISIBLE
        if (error is RecaptchaException) {
            // If the translation is blank or not yet loaded, the generic failure text is shown.
            loginView.errorTextView?.text =
                recaptchaErrorMessage?.takeIf { it.isNotBlank() } ?: getString(R.string.login_failed)
        } else if (error is OttApiException) {
            // The errors map must have exactly one entry. With only gCaptchaResponse the reCAPTCHA
            // text is shown, but with gCaptchaResponse plus email the size is 2, so the generic
            // text is shown.
            val isCaptchaError = error.error.errors.size == 1 && error.error.errors.containsKey("gCaptchaResponse")
            loginView.errorTextView?.text = if (isCaptchaError) {
                recaptchaErrorMessage?.takeIf { it.isNotBlank() } ?: getString(R.string.login_failed)
            } else {
                getString(R.string.login_failed)
            }
        } else {
            loginView.errorTextView?.text = getString(R.string.login_failed)
        }
        loginView.onLoginRequestError(error)
    }

    /**
     * Does nothing when the layout has no R.id.toolbar. Otherwise the up arrow it enables is
     * handled in onOptionsItemSelected, which finishes without setting a result.
     */
    private fun createToolbar() {
        findViewById<Toolbar?>(R.id.toolbar)?.let {
            setSupportActionBar(it)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = ""
        }
    }
}
