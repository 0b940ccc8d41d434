/*
 * Lists the routing variants. fromName matches names exactly and case-sensitively, and returns
 * V2_0 for null or unknown names.
 */
package com.valroto.android.foxkit.profile.api.configuration.routing

internal enum class ServiceRoute {
    V2_0,
    EKS,
    FTS,
    DTC;

    companion object {
        fun fromName(name: String?): ServiceRoute {
            return name?.run { values().firstOrNull { it.name == this } ?: V2_0 } ?: V2_0
        }
    }
}
