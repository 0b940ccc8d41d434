/*
 * Builds a paged subscription list call for one customer and parses the JSON reply into a
 * subscriptions response. It returns null when no body comes back.
 */
package ag.obraria.android.spott.cleeng.api.request

import ag.obraria.android.spott.cleeng.CleengConstants
import ag.obraria.android.spott.cleeng.api.CleengSubscriptionsResponse
import com.google.gson.Gson

class CleengSubscrptionsRequest(email: String, offset: Int, limit: Int): CleengRequest<CleengSubscriptionsResponse>() {
    init {
        api.setMethod("listCustomerSubscriptions")
        api.addParam("publisherToken", CleengConstants.publisherToken())
        api.addParam("customerEmail", email)
        // Offset and limit are passed through unchecked, so callers must keep them within what the
        // service accepts.
        api.addParam("offset", offset)
        api.addParam("limit", limit)
    }

    override fun execute(): CleengSubscriptionsResponse? {
        val json = api.connect() ?: return null
        return Gson().fromJson<CleengSubscriptionsResponse>(json, CleengSubscriptionsResponse::class.java)
    }
}
