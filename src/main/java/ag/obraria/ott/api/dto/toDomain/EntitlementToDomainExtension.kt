package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.profile.OttEntitlement
import ag.obraria.ott.api.dto.profile.DtoCleengEntitlementResponse

// --- Entitlement ---

internal fun DtoCleengEntitlementResponse.toDomain() =
    OttEntitlement(
        accessGranted = accessGranted,
        grantType = grantType,
        expiresAt = expiresAt,
        message = message,
        customerId = customerId,
        offerId = offerId,
    )
