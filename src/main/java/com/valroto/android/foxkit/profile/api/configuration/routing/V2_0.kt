package com.valroto.android.foxkit.profile.api.configuration.routing

/**
 * A single shared instance. It passes null to RoutingStrategy, where DTC and FTS give EKS a
 * FOXBaseUrl.
 */
internal object V2_0 :
        RoutingStrategy(null)
