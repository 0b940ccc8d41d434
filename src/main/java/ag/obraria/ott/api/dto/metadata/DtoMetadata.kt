/*
 * Serializable metadata entry whose fields, including a string-to-string translations map, may all
 * be null.
 */
package ag.obraria.ott.api.dto.metadata

import kotlinx.serialization.Serializable

@Serializable
data class DtoMetadata(
    val id: Int?,
    val name: String?,
    val customTitle: String?,
    val level: String?,
    val translations: Map<String,String>?
)
