/*
 * Holds a watch-progress update for one entity. The Builder collects the values, and create()
 * builds the request, throwing IllegalArgumentException when the entity id or progress is missing.
 */
package com.valroto.android.foxkit.profile.api.requests

class UpdateWatchTrackerRequest private constructor(builder: Builder) {

    val headers: Map<String, String> = builder.headers ?: emptyMap()
    val entityId: String = builder.entityId ?: throw IllegalArgumentException("EntityId is required!")
    /**
     * Any Double is accepted, including zero or negative values; only absence is rejected.
     */
    val progress: Double = builder.progress ?: throw IllegalArgumentException("Progress is required!")
    /**
     * Left null unless setBaseUrlOverride was called.
     */
    val baseUrlOverride: String? = builder.baseUrlOverride
    /**
     * Defaults to false and can only be switched on, through the argument-less shouldIgnoreV2()
     * builder call.
     */
    val shouldIgnoreV2: Boolean = builder.shouldIgnoreV2

    class Builder {
        internal var headers: Map<String, String>? = null
        internal var queryParameters: Map<String, String>? = null
        internal var entityId: String? = null
        internal var progress: Double? = null
        internal var baseUrlOverride: String? = null
        internal var shouldIgnoreV2: Boolean = false

        fun setHeaders(headers: Map<String, String>) = apply { this.headers = headers }
        fun setEntityId(entityId: String) = apply { this.entityId = entityId }
        fun setProgress(progress: Double) = apply { this.progress = progress }
        fun setBaseUrlOverride(baseUrlOverride: String) = apply { this.baseUrlOverride = baseUrlOverride }
        fun shouldIgnoreV2() = apply { this.shouldIgnoreV2 = true }

        fun create() = UpdateWatchTrackerRequest(this)
    }
}
