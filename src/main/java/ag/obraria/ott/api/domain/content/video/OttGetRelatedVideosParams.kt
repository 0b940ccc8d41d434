/*
 * Request values keyed by videoId; limit and page default to null, so callers may omit them.
 */
package ag.obraria.ott.api.domain.content.video

data class OttGetRelatedVideosParams(
    val videoId: Int,
    val limit: Int? = null,
    val page: Int? = null
)
