/*
 * Receives the resume option picked in the resume view.
 */
package ag.obraria.avvplayer.player.resume

interface AVVResumeViewCallback {
    fun onResumeOptionSelected(resumeOption: ResumeOption)
}
