package ag.obraria.ott.core.userprovider

import ag.obraria.ott.api.OttApi

/**
 * A user provider that runs the Cleeng flows (SignInFlow, SignUpFlow, ValidatePurchaseFlow): its
 * API client, the session token it stores, how it renews that token, and the sign-up form's
 * minimum lengths.
 */
abstract class CleengFlowProvider {
    internal abstract val api: OttApi
    internal abstract var authToken: String?
    internal abstract suspend fun extendToken(): String
    internal val PasswordMinLength = 8
    internal val FirstNameMinLength = 2
    internal val LastNameMinLength = 2
}
