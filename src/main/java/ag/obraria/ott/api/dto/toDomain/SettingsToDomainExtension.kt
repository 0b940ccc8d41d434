/*
 * Builds OttSettings from the settings DTO by lifting the defaults block into top-level fields.
 * Null entries are dropped from the portal, language and deeplink lists. The caller supplies the
 * country code and the language, and only the additional settings use the language.
 */
package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.config.settings.OttSettings
import ag.obraria.ott.api.dto.config.settings.DtoSettings
import ag.obraria.ott.api.dto.config.settings.toDomain

internal fun DtoSettings.toDomain(
    countryCode: String?,
    language: String
): OttSettings {
    // A null defaults block gives "" for baseUrl and logo and empty portal and language lists.
    return OttSettings(
        baseUrl = this.defaults?.baseUrl ?: "",
        logo = this.defaults?.logo ?: "",
        portals = this.defaults?.portals?.mapNotNull { it?.toDomain() } ?: emptyList(),
        languages = this.defaults?.languages?.mapNotNull { it?.toDomain() } ?: emptyList(),
        appDeeplinkPaths = this.appDeeplinkPaths?.filterNotNull() ?: emptyList(),
        appSettings = this.appSettings?.toDomain(),
        networkCountryCode = countryCode,
        paymentProvider = this.paymentProvider?.toDomain(),
        additionalSettings = this.additionalSettings?.toDomain(language)
    )
}
