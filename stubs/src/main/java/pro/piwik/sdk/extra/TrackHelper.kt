// Stand-in for the Piwik PRO track builder (pro.piwik.sdk.extra, not served by a registry here): it
// collects a screen view with its custom dimensions and hands it to the Tracker stand-in, which sends
// nothing.
package pro.piwik.sdk.extra

import pro.piwik.sdk.Tracker

class TrackHelper private constructor() {
    private val dimensions = sortedMapOf<Int, String?>()

    fun dimension(id: Int, value: String?) = apply { dimensions[id] = value }

    fun screen(path: String?) = Screen(path, dimensions)

    class Screen internal constructor(val path: String?, val dimensions: Map<Int, String?>) {
        fun with(tracker: Tracker) {}
    }

    companion object {
        @JvmStatic
        fun track() = TrackHelper()
    }
}
