/*
 * Tournament banner content item with optional images, dates and timezone, and a raw status string
 * that is resolved as soon as the banner is built.
 */
package ag.obraria.ott.api.domain.content

import ag.obraria.ott.api.domain.tournament.OttTournamentStatus

data class OttTournamentBanner(
	override val id: Int,
	override val name: String,
	val mobileImage: String?,
	val desktopImage: String?,
	val startDate: String?,
	val endDate: String?,
	val timezone: String?,
	val status: String,
	val venue: String,
	val surface: String,
	val link: OttLink?,
) : OttContent {
	/**
	 * Resolved once in the constructor, unlike OttLink's lazy lookup; copy() builds a new
	 * instance, so the status is resolved again there.
	 */
	val resolvedStatus = OttTournamentStatus.fromString(status)
}
