/*
 * Holds notification settings as immutable data: an optional tag, a required channel list and an
 * optional group list.
 */
package ag.obraria.android.spott.api.model

data class Notifications(
	val channelTag: String?,
	val channels: List<Channel>,
	val channelGroups: List<Group>?
) {

	/**
	 * Each channel needs an id, a title translation and a channelValue string, while group_id and
	 * icon may be null.
	 */
	data class Channel(
		val id: Int,
		val group_id: Int?,
		val icon: String?,
		val title: ag.obraria.android.spott.api.model.Translations<String>,
		val channelValue: String
	)

	data class Group(
		val id: Int,
		val icon: String?,
		val title: ag.obraria.android.spott.api.model.Translations<String>
	)
}
