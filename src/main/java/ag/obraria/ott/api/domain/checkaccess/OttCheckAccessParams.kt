package ag.obraria.ott.api.domain.checkaccess

/**
 * Only token and eventId (the content checked) are required; the others default to null.
 */
data class OttCheckAccessParams(
    val token: String,
    val eventId: Int,
    val subscriptionProvider: String? = null,
    val source: String? = null,
    val channelId: Int? = null,
    val mvpdToken: String? = null
)
