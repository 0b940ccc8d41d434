/*
 * Lets a preview overlay tell the player that its preview is done.
 */
package ag.obraria.avvplayer.player.preview

interface AVVPreviewCallback {
    fun finishPreview()
}
