package ag.obraria.ott.api.dto.capture

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The answer is either a string or an object of strings.
 */
@Serializable
data class DtoCleengCaptureQuestion(
    val key: String?,
    val enabled: Boolean?,
    val required: Boolean?,
    val value: String?,
    val question: String?,
    val answer: JsonElement?,
)
