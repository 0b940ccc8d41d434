/*
 * Builds the API key header for a tracker request, choosing the header name from the tracker
 * string.
 */
package com.valroto.android.foxkit.common.analytics.gateway

import com.valroto.android.foxkit.common.analytics.enums.Tracker

/**
 * Create required headers required for a specific monitor tracker
 */
internal class AnalyticsHeaderFactory {
    fun createRequiredHeaders(apiKey: String, tracker: String): HashMap<String, String> {
        val headers = HashMap<String, String>()

        // Only an exact match on fes gets x-api-key; any other string, including new_relic, gets
        // DD-API-KEY.
        if (tracker == Tracker.FES.toString()) {
            headers["x-api-key"] = apiKey

            return headers
        }

        headers["DD-API-KEY"] = apiKey

        return headers
    }
}
