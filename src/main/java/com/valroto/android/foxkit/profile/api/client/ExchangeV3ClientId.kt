/*
 * Supplies the client id for the V3 exchange from a closed set of environment choices.
 */
package com.valroto.android.foxkit.profile.api.client

sealed class ExchangeV3ClientId(val id: String) {
    object Production : ExchangeV3ClientId(id = "YOUR_PRODUCTION_CLIENT_ID")
    object Stage : ExchangeV3ClientId(id = "YOUR_STAGE_CLIENT_ID")
    object Development : ExchangeV3ClientId(id = "YOUR_DEVELOPMENT_CLIENT_ID")
    /**
     * Passes any caller-supplied string through unchanged as id.
     */
    class Custom(private val clientId: String) : ExchangeV3ClientId(id = clientId)
}
