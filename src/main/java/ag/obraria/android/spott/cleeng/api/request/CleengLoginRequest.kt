/*
 * Builds a password login call from an email and password, then parses the JSON reply into a token
 * response. No network call happens until execute runs, for example through asSingle, and execute
 * returns null when the connection gives no body.
 */
package ag.obraria.android.spott.cleeng.api.request

import ag.obraria.android.spott.cleeng.CleengConstants
import ag.obraria.android.spott.cleeng.api.CleengTokenResponse
import com.google.gson.Gson

class CleengLoginRequest(email: String, password: String): CleengRequest<CleengTokenResponse>() {
    init {
        api.setMethod("generateCustomerTokenFromPassword")
        api.addParam("publisherToken", CleengConstants.publisherToken())
        api.addParam("customerEmail", email)
        api.addParam("password", password)
    }

    override fun execute(): CleengTokenResponse? {
        val json = api.connect() ?: return null
        return Gson().fromJson<CleengTokenResponse>(json, CleengTokenResponse::class.java)
    }
}
