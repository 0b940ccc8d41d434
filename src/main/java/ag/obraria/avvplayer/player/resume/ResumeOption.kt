/*
 * The places playback can start from: the live edge, the beginning, or a saved position.
 */
package ag.obraria.avvplayer.player.resume

enum class ResumeOption { LIVE, FROM_START, FROM_SAVED_POSITION }
