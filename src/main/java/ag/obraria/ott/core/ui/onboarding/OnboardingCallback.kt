/*
 * Calls the onboarding view makes to its host activity.
 */
package ag.obraria.ott.core.ui.onboarding

interface OnboardingCallback {
  fun onRegisterButtonClicked()
  fun onLoginButtonClicked()
  fun onCompleted()
}
