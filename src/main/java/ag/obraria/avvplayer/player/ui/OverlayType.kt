package ag.obraria.avvplayer.player.ui

/**
 * The layers over the video, bottom to top.
 */
enum class OverlayType { WATERMARK, CONTROLS, PREVIEW, RESUME, ENDSCREEN, FEATURE, ADVERTISEMENT, ERROR }
