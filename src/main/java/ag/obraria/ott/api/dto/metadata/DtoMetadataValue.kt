/*
 * Serializable metadata value with a description and translations map, where any field may be
 * null.
 */
package ag.obraria.ott.api.dto.metadata

import kotlinx.serialization.Serializable

@Serializable
data class DtoMetadataValue(
    val id: Int?,
    val name: String?,
    val description: String?,
    val translations: Map<String,String>?
)
