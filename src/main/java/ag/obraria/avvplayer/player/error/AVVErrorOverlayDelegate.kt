/*
 * Builds the error view from the error and skin, with a player restore hook.
 */
package ag.obraria.avvplayer.player.error

import ag.obraria.avvplayer.player.skin.Skin

import android.view.View
import android.view.ViewGroup

interface AVVErrorOverlayDelegate {
    fun onCreateErrorView(parent: ViewGroup, error: AVVError, skin: Skin, restoreData: AVVRestorePlayer): View
}
