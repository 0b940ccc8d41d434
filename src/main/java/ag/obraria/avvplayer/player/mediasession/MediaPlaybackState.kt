/*
 * Playback phases of a media session, typed as AVVPlayerState values.
 */
package ag.obraria.avvplayer.player.mediasession

import ag.obraria.avvplayer.player.states.AVVPlayerState

enum class MediaPlaybackState : AVVPlayerState { IDLE, BUFFERING, PLAYING, PAUSED, ENDED }
