/*
 * Turns language and portal settings DTOs into domain objects, with empty strings and false
 * standing in for missing fields.
 */
package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.config.settings.OttLanguage
import ag.obraria.ott.api.domain.config.settings.OttPortal
import ag.obraria.ott.api.dto.config.settings.defaults.DtoSettingsLanguage
import ag.obraria.ott.api.dto.config.settings.defaults.DtoSettingsPortal

// --- Settings ---

internal fun DtoSettingsLanguage.toDomain() =
    OttLanguage(
        name = name ?: "",
        isoCode = isoCode ?: "",
        default = default ?: false,
    )


/**
 * Null entries in countries are dropped, and a missing list becomes empty.
 */
internal fun DtoSettingsPortal.toDomain() =
    OttPortal(
        name = name ?: "",
        default = default ?: false,
        countries = countries?.filterNotNull() ?: emptyList(),
    )
