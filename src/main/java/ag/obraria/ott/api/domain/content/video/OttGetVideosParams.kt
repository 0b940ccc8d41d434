package ag.obraria.ott.api.domain.content.video

/**
 * Every field has a default, so a caller names only what it filters by; eventId and status are
 * never null but may be empty. extras are sent as filter[key]=value, pageSize as limit.
 */
data class OttGetVideosParams(
    val eventId: List<Int> = emptyList(),
    val distributionType: OttVideoDistributionType? = null,
    val contentType: Int? = null,
    val status: List<OttVideoStatus> = emptyList(),
    val extras: Map<String, String>? = null,
    val pageSize: Int? = null,
    val page: Int? = null,
    val sort: String? = null
)
