/*
 * Actions an end screen reports: stop the countdown, replay, or pick a related video.
 */
package ag.obraria.avvplayer.player.endscreen

import ag.obraria.avvplayer.player.endscreen.relatedvideo.AVVRelatedVideo

interface AVVEndscreenCallback {
    fun stopCountdown()
    fun replayVideo()
    fun selectRelatedVideo(relatedVideo: AVVRelatedVideo)
}
