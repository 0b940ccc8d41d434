/*
 * Bundles marker settings, teams and events, any of which may be null.
 */
package ag.obraria.ott.core.api.model

data class TimelineMarkerResponse(
    val settings: TimelineMarkerSettings?,
    val teams: List<Team>?,
    val events: List<TimelineMarkerEvent>?,
)
