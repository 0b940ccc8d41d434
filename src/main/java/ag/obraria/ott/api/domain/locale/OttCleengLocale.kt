/*
 * Value holder for country, currency and locale strings, usable wherever an OttLocale is expected.
 */
package ag.obraria.ott.api.domain.locale

data class OttCleengLocale(
    val country: String,
    val currency: String,
    val locale: String,
) : OttLocale
