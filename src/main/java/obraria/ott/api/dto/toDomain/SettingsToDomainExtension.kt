/*
 * Builds the domain app settings from the configuration DTO.
 */
package obraria.ott.api.dto.toDomain

import obraria.ott.api.domain.config.settings.OttSettings
import obraria.ott.api.dto.config.settings.DtoSettings

/**
 * Null portal or language entries are skipped, and a missing list gives an empty one. countryCode
 * comes from the caller, not the DTO, and is passed on even when null.
 */
fun DtoSettings.toDomain(countryCode: String?) = OttSettings(
    baseUrl = defaults?.baseUrl.orEmpty(),
    logo = defaults?.logo.orEmpty(),
    portals = defaults?.portals?.mapNotNull { portal -> portal?.toDomain() } ?: emptyList(),
    languages = defaults?.languages?.mapNotNull { language -> language?.toDomain() } ?: emptyList(),
    appDeeplinkPaths = appDeeplinkPaths?.filterNotNull() ?: emptyList(),
    appSettings = appSettings?.toDomain(),
    countryCode = countryCode,
    paymentProvider = paymentProvider?.toDomain()
)
