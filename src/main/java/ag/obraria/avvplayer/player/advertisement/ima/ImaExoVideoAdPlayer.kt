package ag.obraria.avvplayer.player.advertisement.ima

import android.content.Context
import android.view.ViewGroup

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate

/**
 * The video player IMA plays its ads with: an ExoPlayer shown in the ad container.
 */
internal class ImaExoVideoAdPlayer(context: Context, container: ViewGroup) : VideoAdPlayer, Player.Listener {

    private val player = ExoPlayer.Builder(context).build()
    private val callbacks = mutableListOf<VideoAdPlayer.VideoAdPlayerCallback>()
    private var adMediaInfo: AdMediaInfo? = null
    private var adPaused = false

    init {
        container.addView(PlayerView(context).apply {
            useController = false
            this.player = this@ImaExoVideoAdPlayer.player
        }, 0)
        player.addListener(this)
    }

    override fun loadAd(adMediaInfo: AdMediaInfo, adPodInfo: AdPodInfo) {
        this.adMediaInfo = adMediaInfo
        adPaused = false
        player.setMediaItem(MediaItem.fromUri(adMediaInfo.url))
        player.prepare()
    }

    override fun playAd(adMediaInfo: AdMediaInfo) {
        player.play()
        if (adPaused) callbacks.forEach { it.onResume(adMediaInfo) }
        else callbacks.forEach { it.onPlay(adMediaInfo) }
        adPaused = false
    }

    override fun pauseAd(adMediaInfo: AdMediaInfo) {
        player.pause()
        adPaused = true
        callbacks.forEach { it.onPause(adMediaInfo) }
    }

    override fun stopAd(adMediaInfo: AdMediaInfo) = player.stop()

    override fun release() = player.release()

    override fun addCallback(callback: VideoAdPlayer.VideoAdPlayerCallback) {
        callbacks.add(callback)
    }

    override fun removeCallback(callback: VideoAdPlayer.VideoAdPlayerCallback) {
        callbacks.remove(callback)
    }

    override fun getAdProgress(): VideoProgressUpdate =
        if (player.duration == C.TIME_UNSET) VideoProgressUpdate.VIDEO_TIME_NOT_READY
        else VideoProgressUpdate(player.currentPosition, player.duration)

    override fun getVolume(): Int = (player.volume * 100).toInt()

    override fun onPlaybackStateChanged(playbackState: Int) {
        val info = adMediaInfo ?: return
        when (playbackState) {
            Player.STATE_READY -> callbacks.forEach { it.onLoaded(info) }
            Player.STATE_BUFFERING -> callbacks.forEach { it.onBuffering(info) }
            Player.STATE_ENDED -> callbacks.forEach { it.onEnded(info) }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        adMediaInfo?.let { info -> callbacks.forEach { it.onError(info) } }
    }
}
