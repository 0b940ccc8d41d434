/*
 * Bundles a channel id with optional from/to date-time strings, defaulting null.
 */
package ag.obraria.ott.api.domain.epg

data class OttGetEpgChannelAssetsCountsParams (
    val channelId : Int,
    val dateTimeFrom : String? = null,
    val dateTimeTo : String? = null,
)
