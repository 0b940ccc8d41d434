// Stand-in for the NPAW (Youbora) analytics plugin (com.npaw, not served by a registry here): the
// analytics service is not here. The plugin holds the app-wide options and the video adapter it built
// last (until that adapter is destroyed); nothing is sent.
package com.npaw

import android.content.Context
import com.npaw.analytics.AnalyticsOptions
import com.npaw.analytics.video.VideoAdapter
import com.npaw.analytics.video.VideoBuilder

class NpawPlugin(context: Context) {
    val analyticsOptions = AnalyticsOptions()
    internal var lastAdapter: VideoAdapter? = null

    fun getVideoAdapter(): VideoAdapter? = lastAdapter

    fun videoBuilder() = VideoBuilder(this)
}
