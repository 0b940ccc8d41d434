/*
 * Maps an extend-token DTO to its domain form; a missing token becomes empty.
 */
package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.extendtoken.OttExtendTokenResponse
import ag.obraria.ott.api.dto.extendtoken.DtoExtendTokenResponse

internal fun DtoExtendTokenResponse.toDomain() =
    OttExtendTokenResponse(token = token ?: "")
