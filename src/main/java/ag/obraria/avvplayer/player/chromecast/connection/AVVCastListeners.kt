package ag.obraria.avvplayer.player.chromecast.connection

import ag.obraria.avvplayer.player.mediasession.AVVStreamType

import com.google.android.gms.cast.framework.CastSession

interface AVVCastConnectionListener {
    fun onCastApplicationConnected(session: CastSession, castDeviceName: String)
    fun onCastApplicationDisconnected(castSession: CastSession)
}

interface AVVCastErrorListener {
    fun onCastError(code: Int)
}

interface AVVCastMediaProgressListener {
    fun onCastMediaProgressUpdate(progress: AVVCastMediaProgress)
}

/**
 * The receiver's playback progress in milliseconds.
 */
class AVVCastMediaProgress(
    val currentPosition: Long = 0,
    val duration: Long = 0,
    val streamType: AVVStreamType = AVVStreamType.VOD
)
