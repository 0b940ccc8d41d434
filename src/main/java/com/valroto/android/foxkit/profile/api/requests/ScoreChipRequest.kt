/*
 * Reads headers and a slash-trimmed event path from its mutable builder once, at construction.
 */
package com.valroto.android.foxkit.profile.api.requests

class ScoreChipRequest(private val builder: Builder) {

    class Builder {
        var headers: Map<String, String>? = null
        var eventUri: String? = null

        fun build() = ScoreChipRequest(this)
    }

    val headers = builder.headers ?: mapOf()
    /**
     * A null eventUri throws IllegalStateException; "/a/b/" becomes "a/b".
     */
    val eventUri: String = builder.eventUri?.trim('/') ?: error("eventUri cannot be null or empty.")
}
