package ag.obraria.avvplayer.player.states

/**
 * A state the player reports to its observers: [InitState], [StateError], the media playback
 * state and the player mode.
 */
interface AVVPlayerState
