/*
 * Factory hook through which a LoginActivity obtains the LoginView it shows.
 */
package ag.obraria.ott.core.ui.user.login

abstract class LoginDelegate {
    abstract fun createView(activity: LoginActivity) : LoginView
}
