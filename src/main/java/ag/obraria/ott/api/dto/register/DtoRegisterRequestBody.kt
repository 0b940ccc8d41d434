/*
 * Models user-registration request payloads as a sealed hierarchy with two serializable variants,
 * each carrying nullable account fields plus a captcha response.
 */
package ag.obraria.ott.api.dto.register

import kotlinx.serialization.Serializable

/**
 * When encoded through this base type, kotlinx.serialization treats it polymorphically and adds a
 * class discriminator.
 */
@Serializable
sealed class DtoRegisterRequestBody {
    /**
     * Variant with locale, currency and a consents list.
     */
    @Serializable
data class DtoRegisterCleengRequestBody(
        val email: String?,
        val firstName: String?,
        val lastName: String?,
        val password: String?,
        val locale: String?,
        val country: String?,
        val currency: String?,
        val gCaptchaResponse: String?,
        val consents: List<DtoRegisterCleengConsent>?,
    ) : DtoRegisterRequestBody()

    /**
     * Variant with postal address fields and no consents.
     */
    @Serializable
data class DtoRegisterNhlRequestBody(
        val email: String?,
        val firstName: String?,
        val lastName: String?,
        val password: String?,
        val city: String?,
        val countryCode: String?,
        val postalCode: String?,
        val address1: String?,
        val gCaptchaResponse: String?,
    ) : DtoRegisterRequestBody()
}
