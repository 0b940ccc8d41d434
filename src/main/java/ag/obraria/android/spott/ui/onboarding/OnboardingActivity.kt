/*
 * Hosts the onboarding view supplied by app.onboarding and routes the user onward to main content,
 * login, registration or products. The activity passes itself as the callback, and each callback
 * marks onboarding completed before choosing the next screen. tryToStartMainContent is the shared
 * gate: it checks login and then premium asynchronously before MainActivity starts. Subscriptions
 * are collected in the inherited disposables.
 */
package ag.obraria.android.spott.ui.onboarding

import ag.obraria.android.spott.analytics.PiwikAnalytics
import ag.obraria.android.spott.api.model.Config
import ag.obraria.android.spott.api.model.TranslationsData
import ag.obraria.android.spott.io.UserProvider
import ag.obraria.android.spott.ui.activity.MainActivity
import ag.obraria.android.spott.ui.base.BaseActivity
import ag.obraria.android.spott.ui.user.login.LoginActivity
import ag.obraria.android.spott.ui.user.product.ProductsActivity
import ag.obraria.android.spott.ui.user.register.RegisterActivity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.view.WindowCompat
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.BiConsumer
import io.reactivex.rxjava3.schedulers.Schedulers

class OnboardingActivity : BaseActivity(), OnboardingCallback {

    private var root: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        root = app.onboarding?.createView(this, this)
        setContentView(root)
        // Comparing with true means a null onboarding leaves the system bars unchanged.
        if (app.onboarding?.useTransparentSystemUI() == true) {
            setTransparentSystemUI()
        }
        PiwikAnalytics(this).onOnBoardingStart()
    }

    companion object {
        fun start(host: Context) {
            host.startActivity(Intent(host, OnboardingActivity::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results returned by the sign-in flow
        if (requestCode == 3001) {
            when (resultCode) {
                // Codes 40001, 40003 and 40004 pass through the login and premium gate. Codes
                // 40002 and 50002 open login, 50003 opens registration, and any other code does
                // nothing.
                40001 -> tryToStartMainContent()
                40002 -> LoginActivity.start(this)
                40003 -> tryToStartMainContent()
                40004 -> tryToStartMainContent()
                50002 -> LoginActivity.start(this)
                50003 -> RegisterActivity.start(this)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCompleted() {
        app.onboarding?.onCompleted()
        tryToStartMainContent()
    }

    /**
     * Unlike onCompleted, these two routes skip the login and premium gate and do not finish this
     * activity.
     */
    override fun onRegisterButtonClicked() {
        app.onboarding?.onCompleted()
        RegisterActivity.start(this)
    }

    override fun onLoginButtonClicked() {
        app.onboarding?.onCompleted()
        LoginActivity.start(this)
    }

    private fun tryToStartMainContent() {
        // Without a user provider, or when neither flag is set, main content starts at once. The
        // return keeps startMainContent from running while the asynchronous check is pending.
        app.userProvider?.let {
            if (app.loginRequired || app.premiumRequired) {
                checkLogin(it)
                return
            }
        }
        startMainContent()
    }

    private fun checkLogin(userProvider: UserProvider) {
        // The check runs on the io scheduler, and its result is handled on the main thread, where
        // activities are started. Any value other than true, including null when the call fails,
        // leads to registration if onboarding asks for it, and to login otherwise.
        val disposable = userProvider.isLoggedIn()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BiConsumer { isLoggedIn, throwable ->
                when {
                    isLoggedIn == true -> {
                        if (app.premiumRequired) {
                            checkPremium(userProvider)
                        } else {
                            startMainContent()
                        }
                    }
                    app.onboarding?.ifLoginRequiredThenStartRegister() == true -> {
                        RegisterActivity.start(this@OnboardingActivity)
                    }
                    else -> {
                        LoginActivity.start(this@OnboardingActivity)
                    }
                }
            })

        disposables.add(disposable)
    }

    private fun checkPremium(userProvider: UserProvider) {
        val disposable = userProvider.isPremiumUser()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BiConsumer { isPremium, throwable ->
                when {
                    // Any value other than true, including a failed call, opens the products
                    // screen.
                    isPremium == true -> startMainContent()
                    else -> ProductsActivity.start(this)
                }
            })

        disposables.add(disposable)
    }

    override fun onConfigLoaded(config: Config) {
        // Not used
    }

    override fun onTranslationsLoaded(data: TranslationsData) {
        // Not used
    }

    private fun startMainContent() {
        // Only this path finishes onboarding. The other routes leave this activity open beneath
        // them.
        MainActivity.start(this)
        finish()
    }

    private fun setTransparentSystemUI() {
        // Content is drawn behind the system bars, which are then made transparent.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
    }
}
