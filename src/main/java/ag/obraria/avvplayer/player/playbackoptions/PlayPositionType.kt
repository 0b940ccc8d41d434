/*
 * The kinds of PlayPosition, which tell how its value is read.
 */
package ag.obraria.avvplayer.player.playbackoptions

enum class PlayPositionType { ABSOLUTE_POSITION_MS, UNIX_TIMESTAMP_MS, LIVE, UNSET }
