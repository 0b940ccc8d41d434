/*
 * Lists the link kinds, each keyed by the string that OttLink.type is compared against.
 */
package ag.obraria.ott.api.domain.content

enum class OttLinkType(internal val value: String) {
	INTERNAL("internal"),
	EXTERNAL("external"),
	CONTENT("content"),
	SCHEDULE_PAGE("schedule_page"),
	TOURNAMENTS_PAGE("tournaments_page"),
	/**
	 * OttLink falls back to this entry when no other value matches.
	 */
	OTHER("")
}
