/*
 * Describes one timeline marker event: its type, icon, priority, video and display times, period,
 * team and tooltip content.
 */
package ag.obraria.ott.core.api.model

data class TimelineMarkerEvent(
    val id: Int,
    val type: String,
    val icon: String,
    val priority: Int,
    val videotime: Int,
    val time: String,
    val period: String,
    val tooltipMetadata: String,
    val tooltipHeadshot: String,
    val tooltipHeader: String,
    val tooltipDescription: String,
    val team: String,
)
