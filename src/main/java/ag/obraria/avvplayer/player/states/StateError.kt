/*
 * A player state that wraps an AVVError; its toString shows only the internal error code.
 */
package ag.obraria.avvplayer.player.states

import ag.obraria.avvplayer.player.error.AVVError

class StateError(val error: AVVError) : AVVPlayerState {
    override fun toString() = "StateError(${error.internalErrorCode})"
}
