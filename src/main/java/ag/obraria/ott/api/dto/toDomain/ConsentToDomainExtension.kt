/*
 * Maps a consent entry to its domain form, with empty strings for missing text, false for missing
 * flags, and -1 for a broadcasterId that is missing or rejected by positiveOrNull.
 */
package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.consent.OttConsentResponse
import ag.obraria.ott.api.dto.consent.DtoCleengConsent

internal fun DtoCleengConsent.toDomain() =
    OttConsentResponse(
        broadcasterId = broadcasterId?.positiveOrNull() ?: -1,
        name = name ?: "",
        version = version ?: "",
        value = value ?: "",
        label = label ?: "",
        required = required ?: false,
        enabledByDefault = enabledByDefault ?: false,
    )
