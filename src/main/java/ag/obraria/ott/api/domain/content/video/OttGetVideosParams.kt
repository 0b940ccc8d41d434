package ag.obraria.ott.api.domain.content.video

/**
 * Nullable fields have no defaults, so every argument must be passed; eventId and status are never
 * null but may be empty.
 */
data class OttGetVideosParams(
    val eventId: List<Int>,
    val distributionType: OttVideoDistributionType?,
    val contentType: Int?,
    val status: List<OttVideoStatus>,
    val filterParams: Map<String, String>?,
    val limit: Int?,
    val page: Int?,
    val sort: String?
)
