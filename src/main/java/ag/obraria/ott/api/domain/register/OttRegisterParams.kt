/*
 * Models registration input as a sealed hierarchy with two variants, each with its own fields.
 * Each variant passes its recaptcha value to the base constructor, so callers can read
 * recaptchaParams without checking which variant they hold.
 */
package ag.obraria.ott.api.domain.register

import ag.obraria.ott.api.domain.recaptcha.OttRecaptchaParams

sealed class OttRegisterParams(val recaptchaParams: OttRecaptchaParams) {
    /**
     * Only this variant allows null first and last names.
     */
    data class OttRegisterCleengParams(
        val email: String,
        val firstName: String?,
        val lastName: String?,
        val password: String,
        val locale: String,
        val country: String,
        val currency: String,
        val consents: List<OttRegisterConsent>,
        val recaptcha: OttRecaptchaParams
    ) : OttRegisterParams(recaptcha)

    /**
     * Every field here, including the names and address, is non-null.
     */
    data class OttRegisterNhlParams(
        val email: String,
        val firstName: String,
        val lastName: String,
        val password: String,
        val city: String,
        val countryCode: String,
        val postalCode: String,
        val address1: String,
        val recaptcha: OttRecaptchaParams,
    ) : OttRegisterParams(recaptcha)
}
