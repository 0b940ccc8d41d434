/*
 * Bundles a non-null enabled flag with privacy API, privacy and redirect URLs.
 */
package ag.obraria.ott.api.domain.config.settings

data class OttKetchSettings(
    val enabled: Boolean,
    val privacyApi: String,
    val privacyUrl: String,
    val redirectUrl: String
)
