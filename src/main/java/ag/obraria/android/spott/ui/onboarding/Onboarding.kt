package ag.obraria.android.spott.ui.onboarding

import android.content.Context
import android.view.View
import io.reactivex.rxjava3.core.Single

/**
 * Allows to create custom onboarding screens
 */
interface Onboarding {

    /**
     * Creates the onboarding UI; user actions are reported through the callback
     * @return - View that shows onboarding UI
     */
    fun createView(context: Context, callback: OnboardingCallback): View

    /**
     * Tells whether onboarding is completed
     */
    fun isCompleted(): Single<Boolean>

    /**
     * Called when onboarding is completed
     */
    fun onCompleted()

    /**
     * Says if needs transparent system UI (status bar and navigation bar)
     * @return true by default
     */
    fun useTransparentSystemUI() = true

    /**
     * If login is required then start register activity instead of login activity
     */
    fun ifLoginRequiredThenStartRegister(): Boolean = true
}
