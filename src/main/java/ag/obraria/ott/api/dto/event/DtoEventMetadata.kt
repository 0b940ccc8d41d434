/*
 * Kotlinx-serializable event metadata in which all four properties are nullable, including the
 * nested DtoEventMetadataField.
 */
package ag.obraria.ott.api.dto.event

import kotlinx.serialization.Serializable

@Serializable
data class DtoEventMetadata (
    val id: Int?,
    val name: String?,
    val description: String?,
    val field: DtoEventMetadataField?,
)
