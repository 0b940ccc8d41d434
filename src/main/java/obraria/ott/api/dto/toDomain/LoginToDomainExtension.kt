/*
 * Maps the two login DTOs onto different OttLoginResponse variants, so callers tell the login
 * flows apart by type.
 */
package obraria.ott.api.dto.toDomain

import obraria.ott.api.domain.login.OttLoginResponse
import obraria.ott.api.dto.login.DtoLogin
import obraria.ott.api.dto.login.DtoNHLLogin

/**
 * A missing token becomes an empty string rather than an error.
 */
internal fun DtoLogin.toDomain(): OttLoginResponse = OttLoginResponse.OttResponse(token.orEmpty())

/**
 * A missing profile or rejected profile id gives a cleengId of -1L.
 */
internal fun DtoNHLLogin.toDomain(): OttLoginResponse = OttLoginResponse.OttNhlResponse(
    nhlToken = token.orEmpty(),
    cleengId = cleengProfile?.id?.positiveOrNull() ?: -1L,
)
