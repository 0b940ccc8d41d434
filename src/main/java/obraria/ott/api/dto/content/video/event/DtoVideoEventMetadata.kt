/*
 * Holds nullable video event metadata decoded with kotlinx.serialization and converts it to the
 * domain OttVideoEventMetadata.
 */
package obraria.ott.api.dto.content.video.event

import kotlinx.serialization.Serializable
import obraria.ott.api.domain.content.video.OttVideoEventMetadata

@Serializable
data class DtoVideoEventMetadata(
    val id: Int?,
    val name: String?,
    val description: String?,
    val field: DtoVideoEventMetadataField?,
) {
    /**
     * Each null becomes 0 or an empty string, and a null field yields field id 0 and an empty
     * field name.
     */
    fun toDomain(): OttVideoEventMetadata{
        return OttVideoEventMetadata(
            id ?: 0,
            name ?: "",
            description ?: "",
            field?.id ?: 0,
            field?.name ?: "",
        )
    }
}
