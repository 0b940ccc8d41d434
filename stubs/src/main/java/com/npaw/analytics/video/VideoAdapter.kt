// Stand-in for NPAW's video analytics (com.npaw.analytics.video): see com.npaw.NpawPlugin. A player
// adapter's events (init, start, join, stop, error, named events) go nowhere.
package com.npaw.analytics.video

import com.npaw.NpawPlugin
import com.npaw.analytics.AnalyticsOptions

class VideoBuilder internal constructor(private val plugin: NpawPlugin) {
    private var playerAdapter: PlayerAdapter? = null
    private var options = VideoOptions()

    fun setPlayerAdapter(playerAdapter: PlayerAdapter) = apply { this.playerAdapter = playerAdapter }
    fun setOptions(options: VideoOptions) = apply { this.options = options }
    fun build() = VideoAdapter(plugin, playerAdapter, options).also { plugin.lastAdapter = it }
}

class VideoAdapter internal constructor(private val plugin: NpawPlugin, val playerAdapter: PlayerAdapter?, val options: VideoOptions) {
    val analyticsOptions: AnalyticsOptions? get() = plugin.analyticsOptions

    fun fireInit() {}

    fun fireEvent(name: String) {}

    fun destroy() {
        if (plugin.lastAdapter === this) plugin.lastAdapter = null
    }
}

open class PlayerAdapter {
    fun fireStart() {}
    fun fireJoin() {}
    fun fireStop() {}
    fun fireError(code: String?, message: String?, metadata: String?) {}
}

class VideoOptions {
    var contentResource: String? = null
    var contentTitle: String? = null
    var contentEpisodeTitle: String? = null
    var contentPackage: String? = null
    var contentGenre: String? = null
    var contentSaga: String? = null
    var contentType: String? = null
    var contentCdn: String? = null
    var contentId: String? = null
    var isLive: Boolean? = null
    var contentMetrics: Map<String, Any>? = null
    var contentCustomDimension1: String? = null
    var contentCustomDimension2: String? = null
    var contentCustomDimension3: String? = null
    var contentCustomDimension4: String? = null
    var contentCustomDimension5: String? = null
    var contentCustomDimension6: String? = null
    var contentCustomDimension7: String? = null
    var contentCustomDimension8: String? = null
    var contentCustomDimension9: String? = null
    var contentCustomDimension10: String? = null
    var contentCustomDimension11: String? = null
    var contentCustomDimension12: String? = null
    var contentCustomDimension13: String? = null
    var contentCustomDimension14: String? = null
    var contentCustomDimension15: String? = null
    var contentCustomDimension16: String? = null
    var contentCustomDimension17: String? = null
    var contentCustomDimension18: String? = null
}
