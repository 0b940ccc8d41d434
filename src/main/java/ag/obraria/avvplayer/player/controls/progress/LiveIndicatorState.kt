package ag.obraria.avvplayer.player.controls.progress

/**
 * DISABLED for on-demand media; LIVE at the live edge; DVR behind it.
 */
enum class LiveIndicatorState { LIVE, DVR, DISABLED }
