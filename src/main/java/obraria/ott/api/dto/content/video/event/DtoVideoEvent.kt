package obraria.ott.api.dto.content.video.event

import kotlinx.serialization.Serializable
import obraria.ott.api.domain.content.video.OttVideoEvent
import obraria.ott.api.dto.content.video.DtoVideoImage

@Serializable
data class DtoVideoEvent(
    val id: Int?,
    val title: String?,
    val startTime: String?,
    val endTime: String?,
    val category1: DtoVideoEventCategory?,
    val category2: DtoVideoEventCategory?,
    val category3: DtoVideoEventCategory?,
    val metadata: List<DtoVideoEventMetadata>?,
    val homeCompetitor: DtoVideoEventCompetitor?,
    val awayCompetitor: DtoVideoEventCompetitor?,
    val images: List<DtoVideoImage>?,
) {
    // Events without an id cannot be mapped; image variants are merged into one map, later entries win.
    fun toDomain(): OttVideoEvent? =
        id?.let {
            // For example, images with variants {a=x} and {a=y, b=z} give {a=y, b=z}. An image
            // whose variants are null adds nothing, and a null image list gives an empty map.
            OttVideoEvent(
                id = it,
                images = images
                    ?.map { image -> image.variants ?: mapOf() }
                    ?.flatMap { it.entries }
                    ?.associate { (key, value) -> key to value } ?: mapOf(),
                title = title.orEmpty(),
                startTime = startTime.orEmpty(),
                endTime = endTime.orEmpty(),
                category1 = category1?.toDomain(),
                category2 = category2?.toDomain(),
                category3 = category3?.toDomain(),
                metadata = metadata?.map { it.toDomain() } ?: listOf(),
                homeCompetitor = homeCompetitor?.toDomain(),
                awayCompetitor = awayCompetitor?.toDomain()
            )
        }
}
