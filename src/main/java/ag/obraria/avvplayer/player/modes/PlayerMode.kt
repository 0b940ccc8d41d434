package ag.obraria.avvplayer.player.modes

import ag.obraria.avvplayer.player.states.AVVPlayerState

/**
 * INLINE shows the player in its container; PRESENTATION in a fullscreen dialog.
 */
enum class PlayerMode : AVVPlayerState { INLINE, PRESENTATION }
