/*
 * Connects the player's analytics callbacks to an NPAW video adapter, building a new adapter for
 * each stream from the analytics JSON and the current network telemetry. When a stream URL
 * arrives, any existing adapter is destroyed and a new one is built and initialised. The class
 * registers itself as a foreground listener once per stored player. Releasing the media session
 * drops the adapter, while destroying the player clears the stored player and removes the
 * listener. Player errors go to the current adapter unless they are filtered out, and returning to
 * the foreground fires join and start on it.
 */
package ag.obraria.ott.core.analytics

import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.player.analytics.AVVAnalyticsDelegate
import ag.obraria.avvplayer.player.error.AVVError
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.io.CustomAnalyticsMetricCallback
import ag.obraria.ott.core.util.LaolaForeground
import ag.obraria.ott.core.util.NetworkUtils
import android.app.Activity
import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import com.npaw.analytics.video.VideoAdapter
import com.npaw.analytics.video.VideoOptions
import com.npaw.media3.exoplayer.Media3ExoPlayerAdapter
import org.json.JSONObject
import timber.log.Timber

/**
 * The class is both an analytics delegate for the player and a visibility listener, so its state
 * is shared between player callbacks and foreground events.
 */
class YouboraVideoAnalytics(private val customAnalyticsMetricCallback: CustomAnalyticsMetricCallback? = null) :
    AVVAnalyticsDelegate, LaolaForeground.LaolaAppVisibilityListener {

    override val type = "youbora"
    /**
     * Apart from the log line on destroy, this is only used to check whether the foreground
     * listener is registered. It is not compared with the player passed to later calls.
     */
    private var exoPlayer: ExoPlayer? = null
    /**
     * Gives the log tag "OTTyoubora".
     */
    private val tag = "OTT$type"
    /**
     * Holds the adapter for the current stream, or null before the first stream and after session
     * release. The error and foreground handlers do nothing while it is null.
     */
    var videoAdapter: VideoAdapter? = null
    private var networkUtils: NetworkUtils = NetworkUtils()

    /**
     * Nothing is set up here. The adapter is built only once a stream URL is known.
     */
    override fun createAnalyticsOnConfigLoaded(context: Context?, exoPlayer: ExoPlayer?, analyticsData: JSONObject, config: AVVConfig) {
    }

    override fun createAnalyticsOnStreamUrlProvided(context: Context?, exoPlayer: ExoPlayer?, analyticsData: JSONObject, config: AVVConfig, streamUrl: String) {
        // Null inputs and contexts that are not an Activity leave the current adapter and listener
        // state unchanged.
        if (context != null && exoPlayer != null && context is Activity) {
            // The old adapter is destroyed before it is replaced, so loading stream after stream
            // keeps at most one live adapter.
            this.videoAdapter?.destroy()
            this.videoAdapter = getVideoAdapter(context, streamUrl, exoPlayer, analyticsData).apply {
                // The adapter is initialised as soon as it is built, before it is stored or used
                // elsewhere.
                this.fireInit()
            }
            Timber.tag(tag).d("set activity: ${context::class.java.simpleName} to youboraPlugin.activity")
            Timber.tag(tag).d("set contentResource: $streamUrl to youboraPlugin.options")
            // The first stream on a player stores the player and adds the listener. Later streams
            // skip this, so the listener is added only once, until
            // destroyAnalyticsOnPlayerDestroyed clears the field.
            if (this.exoPlayer == null) {
                this.exoPlayer = exoPlayer
                LaolaForeground.instance?.addListener(this)
                Timber.tag(tag).d("foreground listener ${this.hashCode()} added")
            }
        }
    }

    /**
     * The argument is not used. Only the adapter is dropped, and the stored player and listener
     * stay registered until destroyAnalyticsOnPlayerDestroyed runs.
     */
    override fun destroyAnalyticsOnMediaSessionReleased(exoPlayer: ExoPlayer?) {
        videoAdapter?.destroy()
        videoAdapter = null
        Timber.tag(tag).d("cleared youboraPlugin.options fields")
    }

    /**
     * This does nothing unless a player was stored. It does not touch the adapter, which
     * destroyAnalyticsOnMediaSessionReleased or the next stream handles.
     */
    override fun destroyAnalyticsOnPlayerDestroyed() {
        if (this.exoPlayer != null) {
            Timber.tag(tag).d("Exoplayer instance ${this.exoPlayer.hashCode()} destroyed")
            this.exoPlayer = null
            LaolaForeground.instance?.removeListener(this)
            Timber.tag(tag).d("foreground listener ${this.hashCode()} removed")
        }
    }

    override fun onAVVError(context: Context?, exoPlayer: ExoPlayer?, analyticsData: JSONObject, error: AVVError) {
        // Errors with internal code 505 are never reported.
        if (error.internalErrorCode == 505) {
            return
        }
        // !!!! Important dont fire errors if videoAdapter.analyticsOptions.appName is null or blank !!!!
        if (videoAdapter?.analyticsOptions?.appName.isNullOrBlank()) {
            // A null adapter also makes this check true, so errors that arrive before any stream
            // or after release stop here.
            return
        }

        Timber.tag(tag).d("fireError: ${error.internalErrorCode} -> ${error.technicalDescription}")
        // The description is built as a multi-line string. For example, a blank technical
        // description and a user text "Failed" give "\n Technical-Description: empty.\n
        // User-Description: Failed.\n External-Error-Code: …".
        videoAdapter?.playerAdapter?.fireError(
            "${error.internalErrorCode}",
            "\n Technical-Description: ${if (error.technicalDescription.isNullOrBlank()) "empty" else error.technicalDescription}" +
                    ".\n User-Description: ${if (error.localizedDescription.isNullOrBlank()) "empty" else error.localizedDescription}" +
                    ".\n External-Error-Code: ${error.externalErrorCode}\n",
            ""
        )
    }

    override fun onBecameForeground() {
        Timber.tag(tag).d("onBecameForeground")
        // Join is fired before start on each return to the foreground. Without an adapter, nothing
        // happens.
        this.videoAdapter?.playerAdapter?.run {
            this.fireJoin()
            this.fireStart()
            Timber.tag(tag).d("fireStart called on adapter")
        }
    }

    /**
     * Going to the background is not reported, and autoDetectBackground is switched off below.
     */
    override fun onBecameBackground() {
    }

    private fun getVideoAdapter(context: Context, mediaUrl: String, exoPlayer: ExoPlayer, analyticsData: JSONObject): VideoAdapter {
        // This is null when the key is missing, and then every custom dimension below is left
        // unset.
        val customAnalytics = analyticsData.optJSONObject("customDimensions")
        // The account value is only written to the log here.
        val accountCode = analyticsData.optString("account", "")
        val contentTitle = analyticsData.optString("title", "")
        val wifiTelemetry = networkUtils.getWifiTelemetry(context)
        val wifiTelemetryConnectionType = networkUtils.getConnectionType(context, true)
        // The same map object is given to both sessionMetrics and contentMetrics.
        val contentMetrics = mutableMapOf<String, Any>().apply {
            put("DT WIFI Telemetry", wifiTelemetry)
            put("networkConnectionType", wifiTelemetryConnectionType)
        }
        Timber.tag(tag).d(
            "account: $accountCode, contentTitle: $contentTitle, DT WIFI Telemetry: ${contentMetrics["DT WIFI Telemetry"]}, " +
                    "networkConnectionType: ${contentMetrics["networkConnectionType"]})"
        )
        // The plugin comes from the application, so the options set here overwrite those of the
        // previous stream.
        val app = getApp(context)
        val youboraPlugin = app.youboraPlugin
        youboraPlugin.analyticsOptions.apply {
            username = analyticsData.optString("userName", "")
            // Init Session Metrics
            sessionMetrics = contentMetrics
            autoDetectBackground = false
        }

        // Each call wraps the given player in a new Media3 adapter.
        return youboraPlugin.videoBuilder()
            .setPlayerAdapter(Media3ExoPlayerAdapter(context, exoPlayer))
            .setOptions(
                VideoOptions().apply {
                    contentEpisodeTitle = analyticsData.optString("episodeTitle", "")
                    contentPackage = analyticsData.optString("package", "")
                    this.contentTitle = analyticsData.optString("title", "")
                    contentGenre = analyticsData.optString("genre", "")
                    contentSaga = analyticsData.optString("saga", "")
                    contentType = analyticsData.optString("type", "")
                    contentCdn = analyticsData.optString("cdnProvider", "")
                    contentId = analyticsData.optString("videoId", "")
                    // Streams are treated as on demand unless isLive is present and true.
                    isLive = analyticsData.optBoolean("isLive", false)

                    // Custom dimensions are only set when present and not blank or "null"
                    customAnalytics?.optString("customDimension1")
                        ?.takeUnless { it.isBlank() || it == "null" }
                        ?.let { this.contentCustomDimension1 = it }
                    // Unlike the other dimensions, this one is always set when customDimensions
                    // exists. A missing or non-numeric value gives "0", and a numeric string such
                    // as "7" gives "7".
                    customAnalytics?.optInt("customDimension2", 0)?.toString()
                        ?.let { this.contentCustomDimension2 = it }
                    // A missing key gives an empty string from optString, which the blank check
                    // rejects, so the field keeps its default.
                    customAnalytics?.optString("customDimension3")
                        ?.takeUnless { it.isBlank() || it == "null" }
                        ?.let { this.contentCustomDimension3 = it }
                    customAnalytics?.optString("customDimension4")
                        ?.takeUnless { it.isBlank() || it == "null" }
                        ?.let { this.contentCustomDimension4 = it }
                    customAnalytics?.optString("customDimension5")
                        ?.takeUnless { it.isBlank() || it == "null" }
                        ?.let { this.contentCustomDimension5 = it }
                    customAnalytics?.optString("customDimension6")
                        ?.takeUnless { it.isBlank() || it == "null" }
                        ?.let { this.contentCustomDimension6 = it }
                    customAnalytics?.optString("customDimension7")
                        ?.takeUnless { it.isBlank() || it == "null" }
                        ?.let { this.contentCustomDimension7 = it }
                    customAnalytics?.optString("customDimension8")
                        ?.takeUnless { it.isBlank() || it == "null" }
                        ?.let { this.contentCustomDimension8 = it }
                    customAnalytics?.optString("customDimension9")
                        ?.takeUnless { it.isBlank() || it == "null" }
                        ?.let { this.contentCustomDimension9 = it }
                    customAnalytics?.optString("customDimension10")
                        ?.takeUnless { it.isBlank() || it == "null" }
                        ?.let { this.contentCustomDimension10 = it }
                    customAnalytics?.optString("customDimension11")
                        ?.takeUnless { it.isBlank() || it == "null" }
                        ?.let { this.contentCustomDimension11 = it }
                    customAnalytics?.optString("customDimension12")
                        ?.takeUnless { it.isBlank() || it == "null" }
                        ?.let { this.contentCustomDimension12 = it }
                    customAnalytics?.optString("customDimension13")
                        ?.takeUnless { it.isBlank() || it == "null" }
                        ?.let { this.contentCustomDimension13 = it }
                    customAnalytics?.optString("customDimension14")
                        ?.takeUnless { it.isBlank() || it == "null" }
                        ?.let { this.contentCustomDimension14 = it }
                    customAnalytics?.optString("customDimension15")
                        ?.takeUnless { it.isBlank() || it == "null" }
                        ?.let { this.contentCustomDimension15 = it }
                    customAnalytics?.optString("customDimension16")
                        ?.takeUnless { it.isBlank() || it == "null" }
                        ?.let { this.contentCustomDimension16 = it }
                    customAnalytics?.optString("customDimension17")
                        ?.takeUnless { it.isBlank() || it == "null" }
                        ?.let { this.contentCustomDimension17 = it }
                    customAnalytics?.optString("customDimension18")
                        ?.takeUnless { it.isBlank() || it == "null" }
                        ?.let { this.contentCustomDimension18 = it }

                    // The resource is the stream URL passed to createAnalyticsOnStreamUrlProvided,
                    // not a value from the analytics JSON.
                    this.contentResource = mediaUrl
                    // These are the same telemetry values given to sessionMetrics above.
                    this.contentMetrics = contentMetrics
                }
            ).build()
    }
}
