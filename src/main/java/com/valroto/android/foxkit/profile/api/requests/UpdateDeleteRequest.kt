/*
 * Builds a request identified by a profile ID plus headers. create() passes the Builder to the
 * private constructor, which throws IllegalArgumentException when setProfileId was never called.
 */
package com.valroto.android.foxkit.profile.api.requests

import java.util.HashMap

private const val PROFILE_ID_REQUIRED = "profileId must be " +
    "set for a proper request to be formed."

class UpdateDeleteRequest private constructor(builder: Builder) {
    val profileId: String = builder.profileId ?: throw IllegalArgumentException(
        PROFILE_ID_REQUIRED)
    /**
     * Shares the builder's map instance instead of copying it.
     */
    val headers: HashMap<String, String> = builder.headers

    class Builder {
        internal var profileId: String? = null
        internal var headers = HashMap<String, String>()

        fun setProfileId(profileId: String): Builder = apply { this.profileId = profileId }
        fun setHeaders(headers: HashMap<String, String>): Builder = apply { this.headers = headers }

        fun create(): UpdateDeleteRequest {
            return UpdateDeleteRequest(this)
        }
    }

    /**
     * Only the profile ID is printed, and headers are left out.
     */
    override fun toString(): String {
        return "UpdateDeleteRequest {" +
            "profileId='$profileId'" +
        "}"
    }
}
