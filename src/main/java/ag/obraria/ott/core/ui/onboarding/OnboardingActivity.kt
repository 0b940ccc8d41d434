/*
 * Hosts the app-supplied onboarding view and, once it ends, sends the user to main content, login,
 * registration or products. The onboarding reports back through OnboardingCallback, and results
 * from the user screens arrive under UserRequestCode. Login and premium are checked only as far as
 * the app requires them. Each check runs on the io scheduler, its result is handled on the main
 * thread, and its subscription is kept in disposables.
 */
package ag.obraria.ott.core.ui.onboarding

import ag.obraria.ott.core.UserEventLoggedInResultCode
import ag.obraria.ott.core.UserEventLoggedOutResultCode
import ag.obraria.ott.core.UserEventPurchaseValidatedResultCode
import ag.obraria.ott.core.UserEventRegisteredResultCode
import ag.obraria.ott.core.UserRequestCode
import ag.obraria.ott.core.UserStartLoginResultCode
import ag.obraria.ott.core.UserStartRegisterResultCode
import ag.obraria.ott.core.R
import ag.obraria.ott.core.analytics.PiwikAnalytics
import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.ui.activity.MainActivity
import ag.obraria.ott.core.ui.base.BaseActivity
import ag.obraria.ott.core.ui.user.login.LoginActivity
import ag.obraria.ott.core.ui.user.product.ProductsActivity
import ag.obraria.ott.core.ui.user.register.RegisterActivity
import ag.obraria.ott.core.userprovider.OttUserProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.WindowCompat
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class OnboardingActivity : BaseActivity(), OnboardingCallback {
  private var root: View? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    root = app.onboarding?.createView(this, this)
    setContentView(root)

    // Transparent bars are used only when the onboarding asks for them; onCompleted switches them
    // back off before leaving.
    if (app.onboarding?.useTransparentSystemUI() == true) {
      toggleTransparentSystemUI(true)
    }

    PiwikAnalytics(this).onOnBoardingStart()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Other request codes go to the base class; result codes not listed here are ignored.
    if (requestCode == UserRequestCode) {
      when (resultCode) {
        UserEventLoggedInResultCode -> tryToStartMainContent()
        UserEventLoggedOutResultCode -> LoginActivity.start(this)
        UserEventRegisteredResultCode, UserEventPurchaseValidatedResultCode -> tryToStartMainContent()
        UserStartLoginResultCode -> LoginActivity.start(this)
        UserStartRegisterResultCode -> RegisterActivity.start(this)
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data)
    }
  }

  override fun onTranslationsLoaded(data: TranslationsData) {
    // nothing to do
  }

  /**
   * Marks onboarding done, restores normal system bars, then decides where to go.
   */
  override fun onCompleted() {
    app.onboarding?.onCompleted()
    toggleTransparentSystemUI(false)
    tryToStartMainContent()
  }

  /**
   * Leaving for register or login also marks onboarding as done.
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
    val userProvider = app.userProvider

    // Example: with a provider, loginRequired false and premiumRequired true, checkLogin still
    // runs first and then calls checkPremium; with no provider both flags are ignored.
    if (userProvider != null && (app.loginRequired || app.premiumRequired)) {
      checkLogin(userProvider)
    } else {
      startMainContent()
    }
  }

  private fun checkLogin(userProvider: OttUserProvider) {
    disposables.add(
      userProvider.isLoggedIn()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { loggedIn, _ ->
          if (loggedIn == true) {
            if (app.premiumRequired) {
              checkPremium(userProvider)
            } else {
              startMainContent()
            }
          } else if (app.onboarding?.ifLoginRequiredThenStartRegister() == true) {
            // A false or null result lands here, and an error also arrives as a null value; the
            // onboarding decides between register and login.
            RegisterActivity.start(this)
          } else {
            LoginActivity.start(this)
          }
        }
    )
  }

  private fun checkPremium(userProvider: OttUserProvider) {
    disposables.add(
      userProvider.isPremiumUser()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { premium, _ ->
          if (premium == true) {
            startMainContent()
          } else {
            // A false or null premium result, including an error, sends the user to the products
            // screen.
            ProductsActivity.start(this)
          }
        }
    )
  }

  private fun startMainContent() {
    MainActivity.start(this)
    // Finishing removes onboarding from the back stack, so going back from main content does not
    // return here.
    finish()
  }

  private fun toggleTransparentSystemUI(showFullscreen: Boolean) {
    // Fullscreen makes both bars transparent (color 0) and lets content draw behind them;
    // otherwise both use navigationBarColor and content fits inside them.
    val statusBarColor =
      if (showFullscreen) 0 else resources.getColor(R.color.navigationBarColor)

    window.apply {
      WindowCompat.setDecorFitsSystemWindows(this, !showFullscreen)
      this.statusBarColor = statusBarColor
      navigationBarColor = statusBarColor
    }
  }

  companion object {
    fun start(host: Context) {
      host.startActivity(Intent(host, OnboardingActivity::class.java))
    }
  }
}
