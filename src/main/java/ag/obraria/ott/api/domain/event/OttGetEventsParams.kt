/*
 * Event query holding an optional string filter map, a limit and a page, each of which may be
 * null.
 */
package ag.obraria.ott.api.domain.event

data class OttGetEventsParams(
    val filterParams: Map<String, @JvmSuppressWildcards String>?,
    val limit: Int?,
    val page: Int?
)
