/*
 * Contract an app supplies to drive onboarding: it builds the view, reports completion
 * asynchronously, and can choose registration over login.
 */
package ag.obraria.ott.core.ui.onboarding

import android.content.Context
import android.view.View
import io.reactivex.rxjava3.core.Single

interface Onboarding {
  fun useTransparentSystemUI(): Boolean
  fun createView(context: Context, callback: OnboardingCallback): View
  fun ifLoginRequiredThenStartRegister(): Boolean = false
  fun isCompleted(): Single<Boolean>
  fun onCompleted()
}
