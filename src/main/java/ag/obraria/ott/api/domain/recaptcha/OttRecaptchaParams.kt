/*
 * Pairs a recaptcha token string with a flag saying whether recaptcha is enabled.
 */
package ag.obraria.ott.api.domain.recaptcha

data class OttRecaptchaParams(val recaptchaToken: String, val isRecaptchaEnabled: Boolean)
