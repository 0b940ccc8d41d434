/*
 * Submits a store receipt for an offer as a payment and retries once with an extended token when
 * the first attempt fails with status 401. Any other API error, or a failure of the retry, goes to
 * the caller.
 */
package ag.obraria.ott.core.userprovider

import ag.obraria.ott.api.domain.payment.OttPaymentParams.CleengAndroid
import ag.obraria.ott.api.exception.OttApiException

internal suspend fun validatePurchase(
    provider: CleengFlowProvider,
    token: String,
    offerId: String,
    receipt: CleengAndroid.Receipt
): Boolean {

    try {
        provider.api.payment(
            CleengAndroid(
                token = token,
                offerId = offerId,
                receipt = receipt
            )
        )
    } catch (e: OttApiException) {
        // An expired token is refreshed once and the payment retried
        if (e.statusCode == 401) {
            val newAuthToken = provider.extendToken()
            provider.api.payment(
                CleengAndroid(
                    token = newAuthToken,
                    offerId = offerId,
                    receipt = receipt
                )
            )
        } else throw e
    }

    // True only means the payment calls returned without throwing, and false is never returned.
    return true
}
