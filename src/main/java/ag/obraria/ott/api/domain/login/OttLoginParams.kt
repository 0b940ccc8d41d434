/*
 * Describes the two ways a login can be requested: email and password with reCAPTCHA data, or an
 * existing access and refresh token pair.
 */
package ag.obraria.ott.api.domain.login

import ag.obraria.ott.api.domain.recaptcha.OttRecaptchaParams

/**
 * Sealed, so a when over OttLoginParams is exhaustive with just these two cases.
 */
sealed class OttLoginParams {
    data class EmailPasswordParams(
        val email: String,
        val password: String,
        val recaptcha: OttRecaptchaParams,
    ) : OttLoginParams()

    data class TokenParams(
        val accessToken: String,
        val refreshToken: String,
    ) : OttLoginParams()
}
