/*
 * Converts a serialized video record into the domain OttVideo for a requested language. Each
 * nullable wire field is resolved to a value or a default: the translation falls back through
 * languages, image variants are merged into one map, and distribution type, status and payment get
 * fixed defaults. The distribution type and status together then pick a composite status before
 * the object is built.
 */
package ag.obraria.ott.api.dto.content.video

import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.content.video.OttVideoCompositeStatus
import ag.obraria.ott.api.domain.content.video.OttVideoContentType
import ag.obraria.ott.api.domain.content.video.OttVideoDistributionType
import ag.obraria.ott.api.domain.content.video.OttVideoPayment
import ag.obraria.ott.api.domain.content.video.OttVideoStatus
import ag.obraria.ott.api.dto.content.DtoContent
import ag.obraria.ott.api.dto.content.video.editorial.DtoVideoEditorial
import ag.obraria.ott.api.dto.content.video.payment.DtoVideoPayment
import ag.obraria.ott.api.dto.event.DtoEvent
import ag.obraria.ott.api.dto.toDomain.positiveOrNull
import ag.obraria.ott.api.dto.toDomain.toDomain
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Registered under the serial name "content", which marks this class as a DtoContent subtype when
 * decoding.
 */
@SerialName(value = "content")
@Serializable
data class DtoVideo(
    val id: Int?,
    val startTime: String?,
    val endTime: String?,
    val contentType: DtoVideoContentType?,
    val status: DtoVideoStatus?,
    val editorial: DtoVideoEditorial?,
    val payment: DtoVideoPayment?,
    val distributionType: DtoVideoDistributionType?,
    val event: DtoEvent?,
    val metadata: List<DtoVideoMetadata>?,
) : DtoContent() {
    override fun toDomain(language: String): OttVideo {

        // Tries the requested language, then "en", then whichever entry the map yields first; if
        // none is found, every text field below becomes empty.
        val translation =
            editorial?.translations?.get(language) ?: editorial?.translations?.get("en")
            ?: editorial?.translations?.entries?.firstOrNull()?.value

        // Merges the variant maps of all images into one map; when two images share a key, the
        // later image's value wins.
        val images = editorial?.images?.fold(mutableMapOf<String, String>()) { acc, image ->
            acc.putAll(image.variants ?: emptyMap()); acc
        } ?: emptyMap()

        val videoDistributionType: OttVideoDistributionType =
            distributionType?.toDomain() ?: OttVideoDistributionType.OnDemand
        // A missing status is treated as Error, which always leads to PLAY_CONCLUDED below.
        val videoStatus: OttVideoStatus = status?.toDomain() ?: OttVideoStatus.Error
        // Stays null when absent, so the REPLAY branch cannot match.
        val videoContentType: OttVideoContentType? = contentType?.toDomain()

        // Branches are checked in order; for example, OnDemand with status Live becomes REPLAY
        // only when the content type id is 270583, otherwise PLAY_CONCLUDED.
        val compositeStatus = when {
            videoDistributionType == OttVideoDistributionType.Live && videoStatus == OttVideoStatus.Live ->
                OttVideoCompositeStatus.LIVE
            videoDistributionType == OttVideoDistributionType.OnDemand && videoStatus == OttVideoStatus.Live &&
                videoContentType?.id == 270583 -> OttVideoCompositeStatus.REPLAY
            videoDistributionType == OttVideoDistributionType.Live && videoStatus == OttVideoStatus.Announced ->
                OttVideoCompositeStatus.UPCOMING
            else -> OttVideoCompositeStatus.PLAY_CONCLUDED
        }

        // A missing or negative id becomes -1.
        return OttVideo(
            id = id?.positiveOrNull() ?: -1,
            title = translation?.title ?: "",
            alternativeTitle = translation?.alternativeText ?: "",
            description = translation?.description ?: "",
            slug = translation?.slug ?: "",
            startTime = startTime ?: "",
            videoStatus,
            videoDistributionType,
            images,
            payment?.toDomain() ?: OttVideoPayment.Free("Free"),
            event?.toDomain(language),
            videoContentType,
            metadata = metadata?.map { it.toDomain() } ?: emptyList(),
            compositeStatus
        )
    }
}
