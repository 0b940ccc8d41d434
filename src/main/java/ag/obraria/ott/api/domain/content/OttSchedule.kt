/*
 * Minimal content item carrying only the id and name that OttContent declares.
 */
package ag.obraria.ott.api.domain.content

data class OttSchedule(
	override val id: Int,
	override val name: String
) : OttContent
