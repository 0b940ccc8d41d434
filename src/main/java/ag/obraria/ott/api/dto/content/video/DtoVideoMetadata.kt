/*
 * A video's metadata entry: its id, name and description, and an event metadata field.
 */
package ag.obraria.ott.api.dto.content.video

import ag.obraria.ott.api.dto.event.DtoEventMetadataField
import kotlinx.serialization.Serializable

@Serializable
data class DtoVideoMetadata(
    val id: Int?,
    val name: String?,
    val description: String?,
    val field: DtoEventMetadataField?,
)
