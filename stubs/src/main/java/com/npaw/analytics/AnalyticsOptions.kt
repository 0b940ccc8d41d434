// Stand-in for NPAW's app-wide analytics options (com.npaw.analytics): see com.npaw.NpawPlugin.
package com.npaw.analytics

class AnalyticsOptions {
    var appName: String? = null
    var username: String? = null
    var networkConnectionType: String? = null
    var offline = false
    var autoDetectBackground = true
    var sessionMetrics: Map<String, Any>? = null
}
