/*
 * Turns the two register DTOs into the two OttRegisterResponse variants. The plain variant keeps
 * the token and the Cleeng user id. The NHL variant keeps the token and a full Cleeng profile. A
 * missing token becomes "" and a missing id becomes -1.
 */
package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.profile.OttProfile
import ag.obraria.ott.api.domain.register.OttRegisterResponse
import ag.obraria.ott.api.dto.register.DtoRegister
import ag.obraria.ott.api.dto.register.DtoRegisterNHL

internal fun DtoRegister.toDomain(): OttRegisterResponse {
    return OttRegisterResponse.OttResponse(
        token = this.token ?: "",
        cleengUserId = this.id ?: -1L
    )
}

/**
 * Without a Cleeng profile, a placeholder is used: id -1, empty strings, empty lists and null
 * nested objects. This is the same result the profile mapping gives for a DTO whose fields are all
 * null.
 */
internal fun DtoRegisterNHL.toDomain(): OttRegisterResponse {
    return OttRegisterResponse.OttNhlResponse(
        token = this.token ?: "",
        profile = this.cleengProfile?.toDomain() ?: OttProfile.OttCleengProfile(
            id = -1L,
            email = "",
            firstName = "",
            lastName = "",
            country = "",
            regDate = "",
            lastLoginDate = "",
            lastUserIp = "",
            externalId = "",
            zipCode = "",
            offers = emptyList(),
            transactions = emptyList(),
            captureStatus = null,
            ssoProfile = null
        )
    )
}
