package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.checkaccess.OttCheckAccessResponse
import ag.obraria.ott.api.dto.checkaccess.DtoCheckAccessResponse

/**
 * Uses the response's data as the domain token, or an empty string when data is missing.
 */
internal fun DtoCheckAccessResponse.toDomain() =
    OttCheckAccessResponse(
        token = data ?: "",
    )
