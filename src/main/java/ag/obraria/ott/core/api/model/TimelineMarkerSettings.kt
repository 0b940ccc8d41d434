/*
 * Holds display flags and an integer offset for timeline markers.
 */
package ag.obraria.ott.core.api.model

data class TimelineMarkerSettings(
    val enabled: Boolean,
    val showIcons: Boolean,
    val startClosed: Boolean,
    val showOverlayAtMouseOver: Boolean,
    val offset: Int,
)
