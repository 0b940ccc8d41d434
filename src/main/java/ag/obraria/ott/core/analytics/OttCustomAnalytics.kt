package ag.obraria.ott.core.analytics

import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.page.OttPage
import com.android.billingclient.api.Purchase

/**
 * Contract for custom analytics backends. Callers report app lifecycle, auth, purchase, screen and
 * playback events through it.
 */
interface OttCustomAnalytics {

    // called when app opened
    fun onAppOpen()

    // called app become background
    fun onAppBecomeBackground()

    // called app become foreground
    fun onAppBecomeForeground()

    // called when open new screen
    fun onScreenChange(screen: Screen)

    // customer have successfully logged in
    fun onLoginSuccess()

    // customer have successfully logged out
    fun onLogoutSuccess()

    // customer have successfully registered
    fun onRegisterSuccess(productId: String?)

    // purchase was successful
    fun onPurchaseSuccess(purchase: Purchase)

    // video start playing
    fun onVideoStart(video: OttVideo)

    /**
     * Sealed, so a `when` over Screen can be exhaustive. Adding a screen means adding a branch to
     * each such `when`. Only ContentPage carries data.
     */
    sealed interface Screen {
        class ContentPage(val page: OttPage) : Screen
        object Notifications : Screen
        object Schedule : Screen
        object Epg : Screen
        object Search : Screen
        object Profile : Screen
    }
}
