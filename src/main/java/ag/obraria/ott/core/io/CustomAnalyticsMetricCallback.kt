/*
 * Contract for any source that can supply an EPG channel name string.
 */
package ag.obraria.ott.core.io

interface CustomAnalyticsMetricCallback {
    val epgChannelName: String
}
