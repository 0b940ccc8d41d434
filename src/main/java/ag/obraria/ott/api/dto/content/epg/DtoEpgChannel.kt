/*
 * Turns a deserialized EPG channel payload, where every field may be absent, into the domain
 * OttEpgChannel. Each image is reduced to its variants map, and nested video and asset payloads
 * are converted with the same language. Missing values become defaults instead of nulls, except
 * the fallback video and the playing assets.
 */
package ag.obraria.ott.api.dto.content.epg

import ag.obraria.ott.api.domain.content.OttEpgChannel
import ag.obraria.ott.api.dto.content.DtoContent
import ag.obraria.ott.api.dto.content.video.DtoVideo
import ag.obraria.ott.api.dto.toDomain.positiveOrNull
import ag.obraria.ott.api.dto.toDomain.toDomain
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("epgChannel")
internal data class DtoEpgChannel(
    val id: Int?,
    val name: String?,
    val icon: DtoEpgChannelImage?,
    val teaser: DtoEpgChannelImage?,
    val images: List<DtoEpgChannelImage>?,
    val fallbackContent: DtoVideo?,
    val fallbackImage: DtoEpgChannelImage?,
    val currentlyPlaying: DtoEpgChannelAsset?,
    val nextPlaying: DtoEpgChannelAsset?
) : DtoContent() {

    /**
     * Absent images become empty maps, never null, so a payload without a teaser still yields a
     * teaser map with zero entries.
     */
    override fun toDomain(language: String): OttEpgChannel {
        val iconVariants = icon?.variants ?: emptyMap()
        // The domain teaser field is filled from teaser, not from images.
        val teaserVariants = teaser?.variants ?: emptyMap()
        val fallbackImageVariants = fallbackImage?.variants ?: emptyMap()
        // Variants of all images merged into one map; later images override earlier keys
        val imagesVariants = images?.flatMap { it.variants?.toList() ?: emptyList() }?.toMap() ?: emptyMap()

        // The id is -1 when it is null or when positiveOrNull returns null, and a missing name
        // becomes an empty string.
        return OttEpgChannel(
            id = id?.positiveOrNull() ?: -1,
            name = name ?: "",
            icon = iconVariants,
            teaser = teaserVariants,
            images = imagesVariants,
            fallbackVideo = fallbackContent?.toDomain(language),
            fallbackImage = fallbackImageVariants,
            currentlyPlaying = currentlyPlaying?.toDomain(language),
            nextPlaying = nextPlaying?.toDomain(language)
        )
    }
}
