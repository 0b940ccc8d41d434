/*
 * Pairs a response payload with optional paging metadata.
 */
package ag.obraria.ott.api.domain

data class OttApiResponse<out T>(
    val data: T,
    val meta: OttApiMeta?
)
