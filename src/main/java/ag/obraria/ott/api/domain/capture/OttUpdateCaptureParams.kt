/*
 * Capture update parameters share a token, and the one subclass adds a list of custom answers.
 */
package ag.obraria.ott.api.domain.capture

sealed class OttUpdateCaptureParams(
    val token: String
) {
    class Cleeng(
        token: String,
        val customAnswers: List<OttCustomAnswer>
    ): OttUpdateCaptureParams(token)
}
