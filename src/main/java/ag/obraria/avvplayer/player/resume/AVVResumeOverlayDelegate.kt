/*
 * Builds the view that offers resume options and reports the chosen one through the given
 * callback.
 */
package ag.obraria.avvplayer.player.resume

import ag.obraria.avvplayer.config.AVVConfig

import android.view.View
import android.view.ViewGroup

interface AVVResumeOverlayDelegate {
    fun onCreateResumeView(parent: ViewGroup, availableOptions: Array<ResumeOption>, callback: AVVResumeViewCallback, config: AVVConfig): View
}
