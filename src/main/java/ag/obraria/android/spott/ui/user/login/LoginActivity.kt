/*
 * Hosts a pluggable login screen: the app's login delegate builds the view, and this activity
 * wires its buttons, runs the sign-in call and reports the outcome to its caller as an activity
 * result. Callers open it through start with request code 3001. It finishes with result 40001
 * after a successful sign-in, or with 50003 when the user picks registration. In both cases it
 * hands back the extras it was started with. onCreate must build the view first, because
 * onPostCreate, onResume and the click handlers all read it.
 */
package ag.obraria.android.spott.ui.user.login

import ag.obraria.android.spott.R
import ag.obraria.android.spott.analytics.FirebaseAnalytics
import ag.obraria.android.spott.analytics.PiwikAnalytics
import ag.obraria.android.spott.api.model.Config
import ag.obraria.android.spott.api.model.TranslationsData
import ag.obraria.android.spott.ui.base.BaseActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.BiConsumer
import io.reactivex.rxjava3.schedulers.Schedulers

class LoginActivity : BaseActivity() {

    /**
     * Set in onCreate; every later lifecycle callback and both click handlers dereference it.
     */
    private lateinit var loginView: LoginView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        loginView = app.loginDelegate.createView(this)
        setContentView(loginView)
        // Runs after setContentView because createToolbar looks the toolbar up by id inside the
        // inflated login view.
        createToolbar()

        PiwikAnalytics(this).onLoginStart()
    }

    override fun onResume() {
        super.onResume()
        // Hands over the current intent on every resume, not only the first one.
        loginView.onActivityResume(intent)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        loginView.loadingProgress?.hide()
        loginView.errorTextView?.visibility = View.INVISIBLE
        loginView.loginButton?.setOnClickListener {
            login()
        }
        loginView.registerButton?.setOnClickListener {
            register()
        }
        // An activity started without extras gets an empty bundle here, so bindExtras never
        // receives null.
        loginView.bindExtras(intent.extras ?: bundleOf())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        loginView.onActivityResult(requestCode, resultCode, data)
    }

    private fun register() {
        // The result intent carries the same extras the activity received, so the caller gets its
        // own data back.
        val bundle = intent.extras ?: bundleOf()
        val intent = Intent().apply {
            putExtras(bundle)
        }

        // Result code telling the caller to open registration
        setResult(50003, intent)
        finish()
    }

    private fun login() {
        // With no user provider the tap does nothing at all; the progress indicator is not even
        // shown.
        val userProvider = app.userProvider ?: return

        loginView.loadingProgress?.show()
        val email = loginView.emailEditText?.text.toString()
        val password = loginView.passwordEditText?.text.toString()

        loginView.onLoginRequestStarted()

        // The sign-in runs on the io scheduler and reports on the main thread, which the widget
        // updates below require. The subscription is kept in the shared disposables container.
        disposables.add(
            userProvider.signIn(email, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    object : BiConsumer<Boolean, Throwable?> {
                        // Receives either a result or an error. success is null when the call
                        // failed, so only an explicit true counts as signed in. A false result
                        // shows the error text and passes a null error to the view.
                        override fun accept(success: Boolean?, error: Throwable?) {
                            loginView.loadingProgress?.hide()

                            if (success == true) {
                                loginView.errorTextView?.visibility = View.INVISIBLE
                                onLoginSuccess()
                            } else {
                                loginView.errorTextView?.visibility = View.VISIBLE
                                loginView.onLoginRequestError(error)
                            }
                            // Prints the error whenever one arrived, whichever branch ran.
                            error?.printStackTrace()
                        }
                    }
                )
        )
    }

    override fun onConfigLoaded(config: Config) { }
    override fun onTranslationsLoaded(data: TranslationsData) { }

    /**
     * Records the login in analytics and notifies the app's user actions before finishing. Extras
     * travel back the same way as in register.
     */
    fun onLoginSuccess() {
        FirebaseAnalytics(this).onLogin()

        app.userActions?.onLoginSuccess()
        val bundle = intent.extras ?: bundleOf()
        val intent = Intent().apply {
            putExtras(bundle)
        }

        // Result code telling the caller the login succeeded
        setResult(40001, intent)
        finish()
    }

    private fun createToolbar() {
        // A layout without this id keeps no support action bar, and the up arrow is not enabled.
        val toolbar = findViewById<Toolbar>(R.id.toolbar) ?: return
        setSupportActionBar(toolbar)
        // A tap on the up arrow arrives as android.R.id.home, and onOptionsItemSelected then
        // finishes the activity without setting a result.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("")
    }

    companion object {
        /**
         * Extras default to an empty bundle; whatever is passed comes back in the result intent on
         * both login and register.
         */
        fun start(host: Activity, extras: Bundle = bundleOf()) {
            val intent = Intent(host, LoginActivity::class.java)
            intent.putExtras(extras)
            // Request code of the login screen
            host.startActivityForResult(intent, 3001)
        }
    }
}
