/*
 * Copies per-stream analytics data from a JSON object into a plugin held by the App and binds that
 * plugin to the player. The stream-URL callback does the real work: it reads content fields and
 * custom dimensions, builds a network metrics Bundle, writes everything into the plugin options,
 * and on the first player also attaches an adapter and registers for foreground events. Until that
 * callback has run with an Activity and a player, the plugin field is null, so the other callbacks
 * do nothing. Tearing down the player detaches the adapter, activity and listener, and releasing
 * the media session resets the content options.
 */
package ag.obraria.android.spott.analytics

import ag.obraria.android.spott.App
import ag.obraria.android.spott.util.LaolaForeground
import ag.obraria.android.spott.util.NetworkUtils
import ag.obraria.android.spott.util.OTTLog
import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.player.analytics.AVVAnalyticsDelegate
import ag.obraria.avvplayer.player.error.AVVError

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Bundle

import androidx.media3.exoplayer.ExoPlayer

import com.npaw.youbora.lib6.adapter.PlayerAdapter
import com.npaw.youbora.lib6.plugin.Plugin

import org.json.JSONObject

class YouboraVideoAnalytics : AVVAnalyticsDelegate, LaolaForeground.LaolaAppVisibilityListener {

    /**
     * Also feeds the log tag below, which becomes "OTTyoubora".
     */
    override val type: String = "youbora"
    val tag = "OTT$type"

    /**
     * Assigned from the App on each accepted stream-URL call, and never set back to null here.
     * Every use goes through a safe call, so the error, foreground and release callbacks do
     * nothing before the first accepted call.
     */
    private var youboraPlugin: Plugin? = null
    /**
     * Serves as the attach marker: non-null means an adapter was built for this player and the
     * foreground listener is registered. It blocks a second registration and makes player teardown
     * run only once.
     */
    private var exoPlayer: ExoPlayer? = null

    private val networkUtils = NetworkUtils()

    /**
     * All configuration waits for the stream-URL callback, because the content resource is only
     * known there.
     */
    override fun createAnalyticsOnConfigLoaded(
        context: Context?,
        exoPlayer: ExoPlayer?,
        analyticsData: JSONObject,
        config: AVVConfig,
    ) {
        // nothing to do here
    }

    /**
     * Runs only when a player is given and the context is an Activity, because the Activity is
     * handed to the plugin below. If either check fails, the call does nothing: no plugin is
     * fetched and no option changes.
     */
    override fun createAnalyticsOnStreamUrlProvided(
        context: Context?,
        exoPlayer: ExoPlayer?,
        analyticsData: JSONObject,
        config: AVVConfig,
        streamUrl: String,
    ) {
        if (context != null && exoPlayer != null && context is Activity) {
            // Missing string keys come back as "", and these plain fields are written to the
            // options even when empty.
            val account = analyticsData.optString("account", "")
            val contentTitle = analyticsData.optString("title", "")
            val contentEpisodeTitle = analyticsData.optString("episodeTitle", "")
            val contentPackage = analyticsData.optString("package", "")
            val contentSaga = analyticsData.optString("saga", "")
            val contentGenre = analyticsData.optString("genre", "")
            val contentType = analyticsData.optString("type", "")
            val contentCDN = analyticsData.optString("cdnProvider", "")
            val contentId = analyticsData.optString("videoId", "")
            val contentIsLive = analyticsData.optBoolean("isLive", false)
            // A missing or non-numeric clientId becomes 0, so custom dimension 2 is set to "0"
            // rather than left alone. For example, clientId 42 gives "42".
            val contentCustomDimension2 = analyticsData.optInt("clientId", 0).toString()
            val username = analyticsData.optString("userName", "")

            // If this object is missing or is not an object, every dimension variable below is
            // null and the helper skips it. Dimensions 1 and 3 to 20 then keep whatever the plugin
            // held before, until the media-session release clears them.
            val customDimensions = analyticsData.optJSONObject("customDimensions")

            // optString without a fallback returns "" for an absent key, and the helper then skips
            // that empty value.
            var contentCustomDimension1 =
                customDimensions?.optString("customDimension1")
            // Read as an int only when the key exists, so an absent key leaves the clientId in
            // place. A present but non-numeric value reads as 0 and becomes "0", while
            // {"customDimension2": 7} becomes "7".
            var contentCustomDimension2FromConfig =
                customDimensions?.takeIf { it.has("customDimension2") }?.optInt("customDimension2")?.toString()
            var contentCustomDimension3 =
                customDimensions?.optString("customDimension3")
            var contentCustomDimension4 =
                customDimensions?.optString("customDimension4")
            var contentCustomDimension5 =
                customDimensions?.optString("customDimension5")
            var contentCustomDimension6 =
                customDimensions?.optString("customDimension6")
            var contentCustomDimension7 =
                customDimensions?.optString("customDimension7")
            var contentCustomDimension8 =
                customDimensions?.optString("customDimension8")
            var contentCustomDimension9 =
                customDimensions?.optString("customDimension9")
            var contentCustomDimension10 =
                customDimensions?.optString("customDimension10")
            var contentCustomDimension11 =
                customDimensions?.optString("customDimension11")
            var contentCustomDimension12 =
                customDimensions?.optString("customDimension12")
            var contentCustomDimension13 =
                    customDimensions?.optString("customDimension13")
            var contentCustomDimension14 =
                customDimensions?.optString("customDimension14")
            var contentCustomDimension15 =
                customDimensions?.optString("customDimension15")
            var contentCustomDimension16 =
                customDimensions?.optString("customDimension16")
            var contentCustomDimension17 =
                customDimensions?.optString("customDimension17")
            var contentCustomDimension18 =
                customDimensions?.optString("customDimension18")
            var contentCustomDimension19 =
                customDimensions?.optString("customDimension19")
            var contentCustomDimension20 =
                customDimensions?.optString("customDimension20")

            // The same Bundle instance is given to both contentMetrics and sessionMetrics further
            // down.
            val metricsBundle = Bundle()

            val wifiTelemetry = networkUtils.getWifiTelemetry(context)
            metricsBundle.putString(
                "DT WIFI Telemetry",
                wifiTelemetry,
            )

            val connectionType = networkUtils.getConnectionType(context, true)
            metricsBundle.putString(
                "networkConnectionType",
                connectionType,
            )

            // Reads the two values back out of the Bundle, so the log shows exactly what was
            // stored.
            OTTLog.d(
                tag,
                "account: $account, contentTitle: $contentTitle, " +
                    "DT WIFI Telemetry: ${metricsBundle.getString(
                        "DT WIFI Telemetry",
                    )}, " +
                    "networkConnectionType: ${metricsBundle.getString("networkConnectionType")})",
            )

            // The cast needs the application object to be App, otherwise it throws. The field is
            // refreshed on every call, so it always points at the App's current plugin.
            val appContext = context.applicationContext as App
            youboraPlugin = appContext.youboraPlugin

            // If the plugin or its options are null, each of these safe-call assignments is
            // skipped without any error.
            youboraPlugin?.options?.contentTitle = contentTitle
            youboraPlugin?.options?.contentEpisodeTitle = contentEpisodeTitle
            youboraPlugin?.options?.contentPackage = contentPackage
            youboraPlugin?.options?.contentSaga = contentSaga
            youboraPlugin?.options?.contentGenre = contentGenre
            youboraPlugin?.options?.contentType = contentType
            youboraPlugin?.options?.contentCdn = contentCDN
            youboraPlugin?.options?.contentId = contentId
            youboraPlugin?.options?.contentIsLive = contentIsLive
            // Written without the blank or "null" check that the dimensions below get, so "0" is
            // sent for a missing clientId.
            youboraPlugin?.options?.contentCustomDimension2 = contentCustomDimension2 // send clientId
            // Each dimension is written only when it is non-blank and not the literal text "null".
            // Otherwise the previous option value stays in place.
            contentCustomDimension1.cleanAndSetAsCustomDimension { value -> youboraPlugin?.options?.contentCustomDimension1 = value }
            // This runs after the clientId assignment above, so whenever customDimensions contains
            // customDimension2 its value replaces the clientId.
            contentCustomDimension2FromConfig.cleanAndSetAsCustomDimension { value -> youboraPlugin?.options?.contentCustomDimension2 = value }
            contentCustomDimension3.cleanAndSetAsCustomDimension { value -> youboraPlugin?.options?.contentCustomDimension3 = value }
            contentCustomDimension4.cleanAndSetAsCustomDimension { value -> youboraPlugin?.options?.contentCustomDimension4 = value }
            contentCustomDimension5.cleanAndSetAsCustomDimension { value -> youboraPlugin?.options?.contentCustomDimension5 = value }
            contentCustomDimension6.cleanAndSetAsCustomDimension { value -> youboraPlugin?.options?.contentCustomDimension6 = value }
            contentCustomDimension7.cleanAndSetAsCustomDimension { value -> youboraPlugin?.options?.contentCustomDimension7 = value }
            contentCustomDimension8.cleanAndSetAsCustomDimension { value -> youboraPlugin?.options?.contentCustomDimension8 = value }
            contentCustomDimension9.cleanAndSetAsCustomDimension { value -> youboraPlugin?.options?.contentCustomDimension9 = value }
            contentCustomDimension10.cleanAndSetAsCustomDimension { value -> youboraPlugin?.options?.contentCustomDimension10 = value }
            contentCustomDimension11.cleanAndSetAsCustomDimension { value -> youboraPlugin?.options?.contentCustomDimension11 = value }
            contentCustomDimension12.cleanAndSetAsCustomDimension { value -> youboraPlugin?.options?.contentCustomDimension12 = value }
            contentCustomDimension13.cleanAndSetAsCustomDimension { value -> youboraPlugin?.options?.contentCustomDimension13 = value }
            contentCustomDimension14.cleanAndSetAsCustomDimension { value -> youboraPlugin?.options?.contentCustomDimension14 = value }
            contentCustomDimension15.cleanAndSetAsCustomDimension { value -> youboraPlugin?.options?.contentCustomDimension15 = value }
            contentCustomDimension16.cleanAndSetAsCustomDimension { value -> youboraPlugin?.options?.contentCustomDimension16 = value }
            contentCustomDimension17.cleanAndSetAsCustomDimension { value -> youboraPlugin?.options?.contentCustomDimension17 = value }
            contentCustomDimension18.cleanAndSetAsCustomDimension { value -> youboraPlugin?.options?.contentCustomDimension18 = value }
            contentCustomDimension19.cleanAndSetAsCustomDimension { value -> youboraPlugin?.options?.contentCustomDimension19 = value }
            contentCustomDimension20.cleanAndSetAsCustomDimension { value -> youboraPlugin?.options?.contentCustomDimension20 = value }
            // Turns off the plugin's own background detection. The foreground handling in this
            // class is the listener registered further down, which fires start and join.
            youboraPlugin?.options?.accountCode = account
            youboraPlugin?.options?.autoDetectBackground = false
            youboraPlugin?.options?.username = username
            // Produces text like "4.2.0 (420)"; see getVersionText.
            youboraPlugin?.options?.appReleaseVersion = getVersionText(appContext)
            youboraPlugin?.options?.contentMetrics = metricsBundle
            youboraPlugin?.options?.sessionMetrics = metricsBundle
            youboraPlugin?.options?.setOffline(false)

            // Set on every accepted call, even when a player is already attached. It is set back
            // to null in destroyAnalyticsOnPlayerDestroyed.
            youboraPlugin?.activity = context

            OTTLog.d(tag, "set activity: ${context::class.java.simpleName} to youboraPlugin.activity")

            youboraPlugin?.options?.contentResource = streamUrl

            OTTLog.d(tag, "set contentResource: $streamUrl to youboraPlugin.options")

            // Only the first player after attach or teardown gets an adapter. A later call with
            // another player, made before teardown, only refreshes the options, activity and
            // resource, and the adapter stays bound to the first player.
            if (this.exoPlayer == null) {
                this.exoPlayer = exoPlayer

                youboraPlugin?.adapter = PlayerAdapter(exoPlayer)

                // Paired with removeListener in destroyAnalyticsOnPlayerDestroyed. The exoPlayer
                // guard keeps the listener from being added twice.
                LaolaForeground.get().addListener(this)
                OTTLog.d(tag, "foreground listener ${hashCode()} added")

                OTTLog.d(
                    tag,
                    "Exoplayer2Adapter created with exoplayer instance ${exoPlayer.hashCode()} and set " +
                        "to youboraPlugin ${youboraPlugin.hashCode()}.",
                )
            }
        }
    }

    /**
     * Sends start and then join to the adapter each time the app returns to the foreground.
     * Nothing happens when no plugin or adapter is set.
     */
    override fun onBecameForeground() {
        OTTLog.d(tag, "onBecameForeground")

        youboraPlugin?.adapter?.let { adapter ->
            adapter.fireStart()
            adapter.fireJoin()

            OTTLog.d(tag, "fireStart called on adapter")
        }
    }

    /**
     * Backgrounding is not reported, and the plugin's auto-detection was switched off above.
     */
    override fun onBecameBackground() {
        // nothing to do here
    }

    override fun onAVVError(
        context: Context?,
        exoPlayer: ExoPlayer?,
        analyticsData: JSONObject,
        error: AVVError,
    ) {
        // Errors whose internalErrorCode is 505 are never reported.
        if (error.internalErrorCode != 505) {
            // Reports only when a plugin exists and its appName is non-blank. A null plugin or
            // null appName makes the comparison with true false, so the error is dropped.
            if (youboraPlugin?.appName?.isNotBlank() == true) {
                OTTLog.d(tag, "fireError: ${error.internalErrorCode} -> ${error.technicalDescription}")
                // For example, code 12 with technical text "timeout", a blank user text and
                // external code 3 sends "12" with the message "\n Technical-Description:
                // timeout.\n User-Description: empty.\n External-Error-Code: 3\n". Blank
                // descriptions are replaced by "empty".
                youboraPlugin?.fireError(
                    error.internalErrorCode.toString(),
                    "\n " +
                        "Technical-Description: ${error.technicalDescription.ifBlank { "empty" }}" +
                        ".\n " +
                        "User-Description: ${error.localizedDescription.ifBlank { "empty" }}" +
                        ".\n External-Error-Code: ${error.externalErrorCode}\n",
                    "",
                )
            }
        }
    }

    /**
     * Idempotent: only the first call after a player was attached removes the listener and
     * releases the adapter and activity. The plugin and its options are left as they are.
     */
    override fun destroyAnalyticsOnPlayerDestroyed() {
        if (exoPlayer != null) {
            OTTLog.d(tag, "Exoplayer instance ${exoPlayer.hashCode()} destroyed")

            // Clearing the marker lets the next stream-URL call build a new adapter and register
            // the listener again.
            exoPlayer = null

            youboraPlugin?.removeAdapter()
            youboraPlugin?.activity = null

            LaolaForeground.get()
                .removeListener(this)

            OTTLog.d(tag, "foreground listener ${hashCode()} removed")
        }
    }

    /**
     * Resets content fields and dimensions to null, so a dimension that the next stream omits is
     * not carried over, since creation only writes dimensions that are present. The account code,
     * username, release version and offline flag are left untouched, as are the adapter, the
     * activity and the exoPlayer field.
     */
    override fun destroyAnalyticsOnMediaSessionReleased(exoPlayer: ExoPlayer?) {
        // player information
        youboraPlugin?.options?.contentTitle = null
        youboraPlugin?.options?.contentEpisodeTitle = null
        youboraPlugin?.options?.contentPackage = null
        youboraPlugin?.options?.contentSaga = null
        youboraPlugin?.options?.contentGenre = null
        youboraPlugin?.options?.contentType = null
        youboraPlugin?.options?.contentCdn = null
        youboraPlugin?.options?.contentId = null
        youboraPlugin?.options?.contentIsLive = null
        youboraPlugin?.options?.contentResource = null
        // dimensions
        youboraPlugin?.options?.contentCustomDimension1 = null
        youboraPlugin?.options?.contentCustomDimension2 = null
        youboraPlugin?.options?.contentCustomDimension3 = null
        youboraPlugin?.options?.contentCustomDimension4 = null
        youboraPlugin?.options?.contentCustomDimension5 = null
        youboraPlugin?.options?.contentCustomDimension6 = null
        youboraPlugin?.options?.contentCustomDimension7 = null
        youboraPlugin?.options?.contentCustomDimension8 = null
        youboraPlugin?.options?.contentCustomDimension9 = null
        youboraPlugin?.options?.contentCustomDimension10 = null
        youboraPlugin?.options?.contentCustomDimension11 = null
        youboraPlugin?.options?.contentCustomDimension12 = null
        youboraPlugin?.options?.contentCustomDimension13 = null
        youboraPlugin?.options?.contentCustomDimension14 = null
        youboraPlugin?.options?.contentCustomDimension15 = null
        youboraPlugin?.options?.contentCustomDimension16 = null
        youboraPlugin?.options?.contentCustomDimension17 = null
        youboraPlugin?.options?.contentCustomDimension18 = null
        youboraPlugin?.options?.contentCustomDimension19 = null
        youboraPlugin?.options?.contentCustomDimension20 = null
        // metrics
        youboraPlugin?.options?.contentMetrics?.clear()
        youboraPlugin?.options?.sessionMetrics?.clear()

        OTTLog.d(tag, "cleared youboraPlugin.options fields")
    }

    /**
     * Combines versionName and versionCode, for example "4.2.0" and 420 give "4.2.0 (420)".
     * getPackageInfo is called for this app's own package name.
     */
    private fun getVersionText(context: Context): String {
        val info: PackageInfo =
            context.packageManager.getPackageInfo(
                context.packageName, 0,
            )
        val versionCode = info.versionCode
        val versionName = info.versionName
        return "$versionName ($versionCode)"
    }

    /**
     * Clean the customDimension String and set the value to its respective customDimension
     */
    private fun String?.cleanAndSetAsCustomDimension(customDimensionSetterLambda: (customDimension: String) -> Unit) {
        // Rejects a null receiver, a blank string and the literal text "null". Any other value is
        // passed on exactly as it is, without trimming, so " abc " is set with its spaces.
        this?.takeIf { it.isNotBlank() && it != "null" }?.let {
            customDimensionSetterLambda.invoke(it)
        }
    }
}
