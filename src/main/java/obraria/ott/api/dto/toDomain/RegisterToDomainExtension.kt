/*
 * Converts registration DTOs into the two OttRegisterResponse variants, and a null token becomes
 * an empty string.
 */
package obraria.ott.api.dto.toDomain

import obraria.ott.api.domain.profile.OttProfile
import obraria.ott.api.domain.register.OttRegisterResponse
import obraria.ott.api.dto.register.DtoRegister
import obraria.ott.api.dto.register.DtoRegisterNHL

fun DtoRegister.toDomain(): OttRegisterResponse = OttRegisterResponse.OttResponse(
    token = this.token.orEmpty()
)

/**
 * Without a Cleeng profile in the DTO, a placeholder with id -1, empty strings and no offers is
 * used, so profile is never null.
 */
fun DtoRegisterNHL.toDomain(): OttRegisterResponse = OttRegisterResponse.OttNhlResponse(
    token = this.token.orEmpty(),
    profile = cleengProfile?.toDomain() ?: OttProfile.OttCleengProfile(
        id = -1L,
        email = "",
        firstName = "",
        lastName = "",
        country = "",
        registrationDate = "",
        lastLoginDate = "",
        lastUserIpLocation = "",
        externalId = "",
        offers = emptyList(),
        captureStatus = null
    )
)
