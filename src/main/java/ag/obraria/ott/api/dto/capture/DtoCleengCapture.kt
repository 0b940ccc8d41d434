package ag.obraria.ott.api.dto.capture

import kotlinx.serialization.Serializable

/**
 * Cleeng capture status: whether capture is on and its questions (settings).
 */
@Serializable
data class DtoCleengCapture(
    val isCaptureEnabled: Boolean?,
    val shouldCaptureBeDisplayed: Boolean?,
    val settings: List<DtoCleengCaptureQuestion>?,
)
