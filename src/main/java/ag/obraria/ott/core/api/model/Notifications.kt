/*
 * Describes notification channels and optional channel groups; each channel may point to a group
 * by group_id and has translated titles.
 */
package ag.obraria.ott.core.api.model

data class Notifications (
    val channelTag: String?,
    val channels: List<Channel>,
    val channelGroups: List<Group>?
) {

    data class Group (
        val id: Int,
        val icon: String?,
        val title: Translations<String>
    )

    data class Channel (
        val id: Int,
        val group_id: Int?,
        val icon: String?,
        val title: Translations<String>,
        val channelValue: String,
    )
}
