package com.valroto.android.foxkit.profile.api.configuration.routing

/**
 * A single shared instance: the default v2.0 routes.
 */
internal object V2_0 :
        RoutingStrategy()
