package ag.obraria.avvplayer.player.mediasession

/**
 * Plays one stream on one device: this one (ExoPlayer) or a cast receiver.
 */
interface MediaSessionController : MediaControllable {
    val type: MediaSessionControllerType
    val mediaSessionControllerListener: MediaSessionControllerListener

    fun prepare(listener: MediaSessionControllerPreparedListener)
    fun release()
    fun onActivityPaused()
    fun onActivityResumed()
    fun onActivityDestroyed()
    fun setActive(isActive: Boolean)
    fun isActive(): Boolean
    fun isPrepared(): Boolean
}
