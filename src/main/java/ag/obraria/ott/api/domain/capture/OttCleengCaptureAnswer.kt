/*
 * An answer is either a string map or one string.
 */
package ag.obraria.ott.api.domain.capture

sealed class OttCleengCaptureAnswer {
    data class OttCleengCaptureAnswerMap(val data: Map<String, String>) : OttCleengCaptureAnswer()
    data class OttCleengCaptureAnswerString(val data: String) : OttCleengCaptureAnswer()
}
