/*
 * Maps both login DTOs to the shared OttLoginResponse type, and each source picks its own subtype.
 */
package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.login.OttLoginResponse
import ag.obraria.ott.api.dto.login.DtoLogin
import ag.obraria.ott.api.dto.login.DtoNHLLogin

internal fun DtoLogin.toDomain(): OttLoginResponse =
    OttLoginResponse.OttResponse(
        token = token ?: "",
        cleengUserId = id?.positiveOrNull() ?: -1L,
    )


/**
 * The user id is read from the nested cleengProfile, and a missing profile gives -1L.
 */
internal fun DtoNHLLogin.toDomain(): OttLoginResponse =
    OttLoginResponse.OttNhlResponse(
        token = token ?: "",
        cleengUserId = cleengProfile?.id?.positiveOrNull() ?: -1L,
    )
