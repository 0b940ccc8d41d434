/*
 * Holds one sized image record for kotlinx.serialization; every property is nullable, so explicit
 * JSON nulls decode without error.
 */
package ag.obraria.ott.api.dto.tournament

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys without SerialName match the property names exactly.
 */
@Serializable
data class DtoSizedImage(
    val id: Int?,
    @SerialName(value = ("base_config_id"))
    val baseConfigId: Int?,
    @SerialName(value = ("display_name"))
    val displayName: String?,
    @SerialName(value = ("mime_type"))
    val mimeType: String?, // Media Type
    val path: String?, // Path
    val preview: String?,
    val manipulations: List<String>?, // Additional manipulations
)
