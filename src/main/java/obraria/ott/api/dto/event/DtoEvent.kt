package obraria.ott.api.dto.event

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import obraria.ott.api.domain.event.OttEvent
import obraria.ott.api.dto.competitor.DtoCompetitor
import obraria.ott.api.dto.content.DtoContent
import obraria.ott.api.dto.content.video.DtoVideo
import obraria.ott.api.dto.positiveOrNull
import obraria.ott.api.dto.toDomain.toDomain

@Serializable
@SerialName("event")
internal data class DtoEvent(
    val id: Int?,
    val title: String?,
    val startTime: String?,
    val endTime: String?,
    val category1: DtoEventCategory?,
    val category2: DtoEventCategory?,
    val category3: DtoEventCategory?,
    val metadata: List<DtoEventMetadata>?,
    val homeCompetitor: DtoCompetitor?,
    val awayCompetitor: DtoCompetitor?,
    val images: List<DtoEventImage>?,
    val contents: JsonElement?,
) : DtoContent() {

    /**
     * For example, images with variants {"s":"a"} and then {"s":"b"} yield {"s":"b"}.
     */
    override fun toDomain(language: String): OttEvent {
        // Variants of all images merged into one map; later images override earlier keys
        val allImagesVariants = images?.fold(mutableMapOf<String, String>()) { acc, image ->
            acc.apply { putAll(image.variants ?: emptyMap()) }
        } ?: emptyMap()

        // Contents are decoded only when they form a JSON array, so null or any other shape gives
        // an empty list; an element that fails to decode as DtoVideo throws and aborts the whole
        // conversion.
        val ottContents = Json { ignoreUnknownKeys = true }
            .let { json ->
                (contents as? JsonArray)
                    ?.map { json.decodeFromJsonElement<DtoVideo>(it) }
                    ?.map { it.toDomain(language) }
            }
            ?: emptyList()

        // A null id, or one that positiveOrNull turns into null, becomes -1.
        return OttEvent(
            id = id?.positiveOrNull() ?: -1,
            title = title ?: "",
            startTime = startTime ?: "",
            endTime = endTime ?: "",
            category1 = category1?.toDomain(language),
            category2 = category2?.toDomain(language),
            category3 = category3?.toDomain(language),
            metaData = metadata?.map { it.toDomain() } ?: emptyList(),
            homeCompetitor = homeCompetitor?.toDomain(),
            awayCompetitor = awayCompetitor?.toDomain(),
            images = allImagesVariants,
            contents = ottContents,
        )
    }
}
