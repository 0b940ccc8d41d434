/*
 * Maps a locale DTO to its domain form; a missing country, currency or locale becomes empty.
 */
package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.locale.OttCleengLocale
import ag.obraria.ott.api.dto.locale.DtoCleengLocale

internal fun DtoCleengLocale.toDomain() =
    OttCleengLocale(
        country = country ?: "",
        currency = currency ?: "",
        locale = locale ?: "",
    )
