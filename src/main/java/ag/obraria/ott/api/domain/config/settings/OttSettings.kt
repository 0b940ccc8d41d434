/*
 * Groups top-level settings, nesting OttPortal entries and language and deeplink lists; app
 * settings, network country code, payment provider and additional settings are nullable, so
 * readers must handle their absence.
 */
package ag.obraria.ott.api.domain.config.settings

import ag.obraria.ott.api.domain.config.settings.payment.OttPaymentProvider

data class OttSettings(
    val baseUrl: String,
    val logo: String,
    val portals: List<OttPortal>,
    val languages: List<OttLanguage>,
    val appDeeplinkPaths: List<String>,
    val appSettings: OttAppSettings?,
    val networkCountryCode: String?,
    val paymentProvider: OttPaymentProvider?,
    val additionalSettings: OttAdditionalSettings?
)
