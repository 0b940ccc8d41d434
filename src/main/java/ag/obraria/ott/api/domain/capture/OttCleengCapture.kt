/*
 * Capture settings: two flags plus the questions to ask.
 */
package ag.obraria.ott.api.domain.capture

data class OttCleengCapture(
    val isCaptureEnabled: Boolean,
    val shouldCaptureBeDisplayed: Boolean,
    val questions: List<OttCleengCaptureQuestion>,
) : OttCapture
