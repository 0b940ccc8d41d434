package ag.obraria.ott.api.domain.checkaccess

/**
 * Only token and contentId are required; the others default to null.
 */
data class OttCheckAccessParams(
    val token: String,
    val contentId: Int,
    val type: String? = null,
    val source: String? = null,
    val channelId: Int? = null,
    val mvpdToken: String? = null
)
