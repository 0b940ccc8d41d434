/*
 * Collects the fields of a prospect request in a mutable Builder and fixes them as read-only
 * properties when create() runs the constructor. The prospectRequest function runs a configuration
 * lambda on a fresh Builder and then calls create(). Email, prospect and entries must be set
 * first, or construction throws IllegalStateException. Platforms, subscription group ids and
 * headers default to empty, and region stays null unless set.
 */
package com.valroto.android.foxkit.profile.api.requests

class ProspectRequestV2 private constructor(builder: Builder) {
    val headers: HashMap<String, String> = builder.headers
    /**
     * The elvis throw runs while properties initialise in declaration order, so a builder with
     * only prospect and entries set fails here, before prospect is read.
     */
    val email: String = builder.email ?: throw IllegalStateException("Email is required")
    val platforms: List<String> = builder.platforms
    val prospect: String = builder.prospect ?: throw IllegalStateException("Prospect is required")
    /**
     * Entries has no empty default like platforms: setEntries(emptyList()) passes, and only never
     * calling setEntries throws.
     */
    val entries: List<String> = builder.entries ?: throw IllegalStateException("Entries is required")
    val subscriptionGroupIds: List<String> = builder.subscriptionGroupIds
    val region: String? = builder.region

    override fun toString(): String {
        return "ProspectRequest(headers=$headers, email='$email'," +
                " platforms=$platforms, prospect='$prospect'," +
                " entries=$entries, subscriptionGroupIds=$subscriptionGroupIds," +
                "region=$region)"
    }

    /**
     * Each setter returns this builder through apply so calls chain, and a later call to the same
     * setter replaces the earlier value.
     */
    open class Builder {
        internal var headers: HashMap<String, String> = hashMapOf()
        internal var email: String? = null
        internal var platforms: List<String> = emptyList()
        internal var prospect: String? = null
        internal var entries: List<String>? = null
        internal var subscriptionGroupIds: List<String> = emptyList()
        internal var region: String? = null

        fun setHeaders(headers: HashMap<String, String>) = apply {
            this.headers = headers
        }

        fun setEmail(email: String) = apply {
            this.email = email
        }

        fun setPlatforms(platforms: List<String>) = apply {
            this.platforms = platforms
        }

        fun setProspect(prospect: String) = apply {
            this.prospect = prospect
        }

        fun setEntries(entries: List<String>) = apply {
            this.entries = entries
        }

        fun setSubscriptionGroupIds(subscriptionGroupIds: List<String>) = apply {
            this.subscriptionGroupIds = subscriptionGroupIds
        }

        fun setRegion(region: String) = apply {
            this.region = region
        }

        fun create() = ProspectRequestV2(this)
    }
}

fun prospectRequest(buildRequest: ProspectRequestV2.Builder.() -> Unit): ProspectRequestV2 {
    return ProspectRequestV2.Builder().apply(buildRequest).create()
}
