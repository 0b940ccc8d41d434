/*
 * Bundles a channel id, optional date-time range strings, and optional paging values.
 */
package ag.obraria.ott.api.domain.epg

data class OttGetEpgChannelAssetsParams (
    val channelId : Int,
    val dateTimeFrom : String? = null,
    val dateTimeTo : String? = null,
    val limit : Int? = null,
    val page : Int? = null
)
