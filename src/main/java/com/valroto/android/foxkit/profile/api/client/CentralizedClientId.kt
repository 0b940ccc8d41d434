/*
 * Holds the client identifier for each environment, and one subclass accepts any identifier string
 * from the caller.
 */
package com.valroto.android.foxkit.profile.api.client

sealed class CentralizedClientId(val id: String) {
    object Production : CentralizedClientId("YOUR_PRODUCTION_CLIENT_ID")
    object Stage : CentralizedClientId("YOUR_STAGE_CLIENT_ID")
    object Development : CentralizedClientId("YOUR_STAGE_CLIENT_ID")
    class Custom(private val clientId: String) : CentralizedClientId(clientId)
}
