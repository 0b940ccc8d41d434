/*
 * Holds the profile id and header map for a user session check. Instances come only from
 * Builder.create(), which passes the builder to the private constructor. That constructor copies
 * the builder's current values and rejects a missing profile id, so every setter must run before
 * create().
 */
package com.valroto.android.foxkit.profile.api.requests

import java.util.HashMap

private const val PROFILE_ID_REQUIRED = "profileId must be set for a proper request to be formed."

class CheckUserSessionRequest private constructor(builder: Builder) {
    /**
     * A null profileId, as when setProfileId was never called, ends construction with
     * IllegalArgumentException.
     */
    val profileId = builder.profileId ?: throw IllegalArgumentException(PROFILE_ID_REQUIRED)
    val headers = builder.headers

    /**
     * Returns a simplified value of this instance for logging.
     */
    override fun toString(): String {
        return "CheckUserSessionRequest {profileId='$profileId'}"
    }

    class Builder {
        internal var profileId: String? = null
            private set
        internal var headers: HashMap<String, String> = HashMap()
            private set

        fun setProfileId(profileId: String) = apply { this.profileId = profileId }

        fun setHeaders(headers: HashMap<String, String>) = apply { this.headers = headers }

        fun create() = CheckUserSessionRequest(this)
    }
}

/**
 * Create a CheckUserSessionRequest.
 *
 * @param buildRequest Lambda delegate used to configure [CheckUserSessionRequest.Builder].
 */
fun checkUserSessionRequest(
        buildRequest: CheckUserSessionRequest.Builder.() -> Unit
): CheckUserSessionRequest {
    // The block runs on a fresh Builder before create(), so checkUserSessionRequest { } with an
    // empty block throws, because profileId stays null.
    return CheckUserSessionRequest.Builder().apply(buildRequest).create()
}
