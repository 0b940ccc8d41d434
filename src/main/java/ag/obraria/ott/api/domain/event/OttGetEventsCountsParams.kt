/*
 * Date-time range bounds held as strings; either end is null when left out.
 */
package ag.obraria.ott.api.domain.event

data class OttGetEventsCountsParams(
    val dateTimeFrom: String? = null,
    val dateTimeTo: String? = null
)
