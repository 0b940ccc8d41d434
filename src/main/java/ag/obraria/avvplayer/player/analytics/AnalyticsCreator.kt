package ag.obraria.avvplayer.player.analytics

import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.player.error.AVVError
import ag.obraria.avvplayer.util.AVVLog
import android.content.Context
import androidx.media3.exoplayer.ExoPlayer

/**
 * Helper class to create the needed Analytics instances.
 * It also informs all active [AVVAnalyticsDelegate]'s about the
 * [AVVPlayer] lifecycle events.
 *
 * @see AVVAnalyticsDelegate
 */
class AnalyticsCreator(private val delegates: List<AVVAnalyticsDelegate>) {

    /**
     * Holds only delegates whose type matched a handler on a config load, at most one per type.
     * Only notifyAnalyticsWhenPlayerIsDestroyed empties it.
     */
    private val activeDelegatesList: MutableList<AVVAnalyticsDelegate> = mutableListOf()

    fun getActiveAnalyticsHandlerCount(): Int {
        return activeDelegatesList.count()
    }

    /**
     * This method is called after a config was loaded successful from api.
     *
     * @param context The context of the view.
     * @param exoPlayer An instance of the ExoPlayer instance.
     * @param config The configuration loaded from api. With this informations, it is
     *               possible to create any analytics needed.
     */
    fun createAnalyticsWhenConfigIsLoaded(
        context: Context?,
        exoPlayer: ExoPlayer?,
        config: AVVConfig
    ) {
        // Delegates with no handler for their type, or all delegates when analytics is disabled,
        // are skipped. They are never added as active and get no later notifications.
        delegates.forEach { analyticsDelegate ->
            run {
                val analyticHandler = config.analytics.findHandler(analyticsDelegate.type)
                if (analyticHandler != null) {
                    // Registering before creation keeps a repeated config load from adding a
                    // second entry, though createAnalyticsOnConfigLoaded runs again each time.
                    addAnalyticsDelegateToList(analyticsDelegate)
                    AVVLog.d(
                        "Analytics",
                        "Creates Analytics for Type ${analyticsDelegate.type}",
                    )
                    analyticsDelegate.createAnalyticsOnConfigLoaded(
                        context = context,
                        exoPlayer = exoPlayer,
                        analyticsData = analyticHandler,
                        config = config,
                    )
                }
            }
        }
    }

    /**
     * This methods is needed to prevent duplicated entries in the [activeDelegatesList].
     */
    private fun addAnalyticsDelegateToList(delegate: AVVAnalyticsDelegate) {
        // Duplicates are matched by type, not by instance. A second delegate with an already
        // active type still gets createAnalyticsOnConfigLoaded but is not listed, so it receives
        // no later notifications.
        val existingDelegate = activeDelegatesList.find { d -> d.type == delegate.type }
        if (existingDelegate == null) {
            activeDelegatesList.add(delegate)
        }
    }

    /**
     * This method is called after a stream url was set into the exoplayer.
     *
     * @param context The context of the view.
     * @param exoPlayer An instance of the ExoPlayer instance.
     * @param config The configuration loaded from api. With this informations, it is
     *               possible to create any analytics needed.
     * @param streamUrl The stream url that will be loaded by exoplayer.
     */
    fun notifyAnalyticsWhenStreamUrlIsProvided(
        context: Context?,
        exoPlayer: ExoPlayer?,
        config: AVVConfig,
        streamUrl: String,
    ) {
        activeDelegatesList.forEach { analyticsDelegate ->
            run {
                // The handler is looked up again in the passed config. If that config lacks it or
                // has analytics disabled, the delegate is skipped for this call but stays active.
                val analyticHandler = config.analytics.findHandler(analyticsDelegate.type)
                if (analyticHandler != null) {
                    AVVLog.d(
                        "Analytics",
                        "Notify analytics for type ${analyticsDelegate.type} that streamUrl is provided",
                    )
                    analyticsDelegate.createAnalyticsOnStreamUrlProvided(
                        context = context,
                        exoPlayer = exoPlayer,
                        analyticsData = analyticHandler,
                        config = config,
                        streamUrl = streamUrl
                    )
                }
            }
        }
    }

    /**
     * This method is called before the MediaSession will be released by the [AVVPlayer]
     * instance.
     *
     * @param exoPlayer An instance of the ExoPlayer instance.
     */
    fun notifyAnalyticsWhenMediaSessionIsReleased(
        exoPlayer: ExoPlayer?
    ) {
        // No handler lookup is done here, so every active delegate is notified. The list is not
        // cleared, and the same delegates still receive later notifications.
        if (activeDelegatesList.isNotEmpty()) {
            activeDelegatesList.forEach { analyticsDelegate ->
                run {
                    AVVLog.d(
                        "Analytics",
                        "release MediaSession ${analyticsDelegate.type} "
                    )
                    analyticsDelegate.destroyAnalyticsOnMediaSessionReleased(exoPlayer = exoPlayer)
                }
            }
        }
    }

    /**
     * This method is called before the [AVVPlayer] instance is destroyed.
     */
    fun notifyAnalyticsWhenPlayerIsDestroyed() {
        if (activeDelegatesList.isNotEmpty()) {
            activeDelegatesList.forEach { analyticsDelegate ->
                run {
                    AVVLog.d(
                        "Analytics",
                        "destroyPlayer ${analyticsDelegate.type} "
                    )
                    analyticsDelegate.destroyAnalyticsOnPlayerDestroyed()
                }
            }
        }
        // Cleared after notifying, so a repeated call notifies nobody and the next config load
        // rebuilds the list from scratch.
        activeDelegatesList.clear()
    }

    /**
     * Returns a list of all active analytics types.
     *
     * @return A list of types.
     */
    fun activeTypes(): Array<String> {
        // Types come out in activation order, one per type.
        val types = mutableListOf<String>()
        activeDelegatesList.forEach { delegate ->
            types.add(delegate.type)
        }
        return types.toTypedArray()
    }

    /**
     * This method is called everytime the [AVVPlayer] failed to play a stream.
     *
     * @param context The context of the view.
     * @param exoPlayer An instance of the ExoPlayer instance or null.
     * @param config The configuration loaded from api. With this informations, it is
     *               possible to create any analytics needed.
     * @param error The instance of the [AVVError] that has thrown.
     */
    fun notifyAnalyticsWhenAVVPlayerFailed(
        context: Context?,
        exoPlayer: ExoPlayer?,
        config: AVVConfig,
        error: AVVError,
    ) {
        activeDelegatesList.forEach { analyticsDelegate ->
            run {
                // As with the stream url, the handler is looked up in the passed config, and
                // delegates without one are skipped for this call.
                val analyticHandler = config.analytics.findHandler(analyticsDelegate.type)
                if (analyticHandler != null) {
                    AVVLog.d(
                        "Analytics",
                        "Notify analytics for type ${analyticsDelegate.type} that player has failed."
                    )
                    analyticsDelegate.onAVVError(
                        context = context,
                        exoPlayer = exoPlayer,
                        analyticsData = analyticHandler,
                        error = error,
                    )
                }
            }
        }
    }
}
