/*
 * Builds a consent submission call from the customer email, consent name and state, then parses
 * the JSON reply into a success response. A missing body gives null.
 */
package ag.obraria.android.spott.cleeng.api.request

import ag.obraria.android.spott.cleeng.CleengConstants
import ag.obraria.android.spott.cleeng.api.CleengSuccessResponse
import com.google.gson.Gson

class CleengSubmitConsentRequest(email: String, name: String, state: String, version: String?): CleengRequest<CleengSuccessResponse>() {
    init {
        api.setMethod("submitConsent")
        api.addParam("publisherToken", CleengConstants.publisherToken())
        api.addParam("customerEmail", email)
        api.addParam("name", name)
        api.addParam("state", state)
        // The version parameter is sent only when given, so a null version leaves it out of the
        // call.
        if (version != null) {
            api.addParam("version", version)
        }
    }

    override fun execute(): CleengSuccessResponse? {
        val json = api.connect() ?: return null
        return Gson().fromJson<CleengSuccessResponse>(json, CleengSuccessResponse::class.java)
    }
}
