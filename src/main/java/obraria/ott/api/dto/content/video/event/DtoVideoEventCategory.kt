package obraria.ott.api.dto.content.video.event

import kotlinx.serialization.Serializable
import obraria.ott.api.domain.content.video.OttVideoEventCategory
import obraria.ott.api.dto.content.video.DtoVideoImage

@Serializable
data class DtoVideoEventCategory(
    val id: Int?,
    val name: String?,
    val images: List<DtoVideoImage>?,
) {
    /**
     * Null when id is missing. Variants from every image merge into one map, and a key repeated in
     * a later image replaces the earlier value.
     */
    fun toDomain(): OttVideoEventCategory? =
        if (id != null) {
            OttVideoEventCategory(
                id = id,
                name = name ?: "",
                variants = images?.fold(mutableMapOf()) { acc, video ->
                    acc.putAll(video.variants ?: emptyMap())
                    acc
                } ?: emptyMap()
            )
        } else null
}
