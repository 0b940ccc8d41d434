/*
 * Called with the clicked view when a live indicator is clicked.
 */
package ag.obraria.avvplayer.player.controls.ui

import android.view.View

fun interface LiveIndicatorClickListener {
    fun onLiveIndicatorClick(view: View)
}
