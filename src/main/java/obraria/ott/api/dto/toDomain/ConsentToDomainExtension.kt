/*
 * Converts a consent DTO into the domain consent response, filling gaps with defaults.
 */
package obraria.ott.api.dto.toDomain

import obraria.ott.api.domain.consent.OttConsentResponse
import obraria.ott.api.dto.consent.DtoCleengConsent

/**
 * A missing or rejected broadcaster id becomes -1, and absent flags default to false.
 */
internal fun DtoCleengConsent.toDomain() = OttConsentResponse(
    broadcasterId = broadcasterId?.positiveOrNull() ?: -1,
    name = name.orEmpty(),
    version = version.orEmpty(),
    value = value.orEmpty(),
    label = label.orEmpty(),
    required = required ?: false,
    enabledByDefault = enabledByDefault ?: false,
)
