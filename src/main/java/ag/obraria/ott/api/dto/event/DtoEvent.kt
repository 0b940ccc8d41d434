package ag.obraria.ott.api.dto.event

import ag.obraria.ott.api.domain.content.OttEvent
import ag.obraria.ott.api.dto.positiveOrNull
import ag.obraria.ott.api.dto.competitor.DtoCompetitor
import ag.obraria.ott.api.dto.content.DtoContent
import ag.obraria.ott.api.dto.content.video.DtoVideo
import ag.obraria.ott.api.dto.toDomain.toDomain
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement

@Serializable
@SerialName("event")
data class DtoEvent(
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
    val contents: JsonElement?
) : DtoContent() {
    override fun toDomain(language: String): OttEvent {
        // Variant entries from all images go into one map; when two images share a key, the later
        // one wins because associate keeps the last pair.
        val imageMap = images?.flatMap { it.variants?.entries ?: emptySet() }?.associate { it.toPair() } ?: emptyMap()
        // ignoreUnknownKeys lets video entries carry extra fields. A malformed entry still throws
        // a SerializationException, which fails the whole conversion.
        val json = Json {
            prettyPrint = true
            isLenient = true
            ignoreUnknownKeys = true
            explicitNulls = false
        }
        // Only an array of video entries is understood; anything else yields no contents
        val contentList = (contents as? JsonArray)
            ?.map { json.decodeFromJsonElement(DtoVideo.serializer(), it) }
            ?.map { it.toDomain(language) } ?: emptyList()

        return OttEvent(
            id = id?.positiveOrNull() ?: -1,
            title = title.orEmpty(),
            startTime = startTime.orEmpty(),
            endTime = endTime.orEmpty(),
            category1 = category1?.toDomain(language),
            category2 = category2?.toDomain(language),
            category3 = category3?.toDomain(language),
            metadata = metadata?.map { it.toDomain() } ?: emptyList(),
            homeCompetitor = homeCompetitor?.toDomain(),
            awayCompetitor = awayCompetitor?.toDomain(),
            images = imageMap,
            videos = contentList
        )
    }
}
