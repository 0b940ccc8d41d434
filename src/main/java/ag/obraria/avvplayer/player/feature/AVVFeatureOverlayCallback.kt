/*
 * Lets a feature overlay ask to be closed.
 */
package ag.obraria.avvplayer.player.feature

interface AVVFeatureOverlayCallback {
    fun closeFeatureOverlay()
}
