/*
 * Logs in with email, password and recaptcha data, then keeps the returned token on the provider
 * and reports success only when that token is non-blank.
 */
package ag.obraria.ott.core.userprovider

import ag.obraria.ott.api.domain.login.OttLoginParams
import ag.obraria.ott.api.domain.recaptcha.OttRecaptchaParams

internal suspend fun signIn(
    provider: CleengFlowProvider,
    username: String,
    password: String,
    recaptchaParams: OttRecaptchaParams
): Boolean {

    val response = provider.api.login(
        OttLoginParams.EmailPasswordParams(
            username,
            password,
            recaptchaParams
        )
    )

    // The token is stored before the check, so a blank one is kept too.
    provider.authToken = response.token

    return response.token.isNotBlank()
}
