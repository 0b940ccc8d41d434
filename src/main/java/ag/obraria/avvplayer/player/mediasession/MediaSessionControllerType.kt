/*
 * Tags a media session controller by the playback engine behind it.
 */
package ag.obraria.avvplayer.player.mediasession

enum class MediaSessionControllerType { EXOPLAYER, CHROMECAST }
