/*
 * Gets new progress values and whether the user is scrubbing.
 */
package ag.obraria.avvplayer.player.controls.progress

interface MediaProgressUiUpdateListener {
    fun onMediaProgressUiUpdate(values: MediaProgressUIValues, isScrubbing: Boolean)
}
