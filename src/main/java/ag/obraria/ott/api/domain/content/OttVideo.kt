/*
 * Carries one video's listing data as an OttContent item, including titles, slug, start time,
 * statuses, distribution, image map, payment, optional event and content type, and metadata.
 */
package ag.obraria.ott.api.domain.content

import ag.obraria.ott.api.domain.content.video.OttVideoCompositeStatus
import ag.obraria.ott.api.domain.content.video.OttVideoContentType
import ag.obraria.ott.api.domain.content.video.OttVideoDistributionType
import ag.obraria.ott.api.domain.content.video.OttVideoMetadata
import ag.obraria.ott.api.domain.content.video.OttVideoPayment
import ag.obraria.ott.api.domain.content.video.OttVideoStatus

/**
 * event and contentType may be null, while images maps string keys to string values.
 */
data class OttVideo(
    override val id: Int,
    val title: String,
    val alternativeTitle: String,
    val description: String,
    val slug: String,
    val startTime: String,
    val status: OttVideoStatus,
    val distributionType: OttVideoDistributionType,
    val images: Map<String, String>,
    val payment: OttVideoPayment,
    val event: OttEvent?,
    val contentType: OttVideoContentType?,
    val metadata: List<OttVideoMetadata>,
    val compositeStatus: OttVideoCompositeStatus
) : OttContent {
    /**
     * Fills OttContent's name from title on each read, so alternativeTitle is never exposed
     * through name.
     */
    override val name: String get() = title
}
