/*
 * Converts the NHL profile DTO into the domain OttNhlProfile, reading contact fields from the
 * nested nhlProfile and turning each missing string into an empty string. The favorite team name
 * and id both come from the first favoriteTeams entry whose favorite flag is true, so they always
 * describe the same team. A missing nested Cleeng profile is replaced by a placeholder with id -1,
 * empty strings and no offers.
 */
package obraria.ott.api.dto.toDomain

import obraria.ott.api.domain.profile.OttProfile.OttCleengProfile
import obraria.ott.api.domain.profile.OttProfile.OttNhlProfile
import obraria.ott.api.dto.profile.nhl.DtoNhlProfile

fun DtoNhlProfile.toDomain(): OttNhlProfile {
    val email = nhlProfile?.email.orEmpty()
    val firstName = nhlProfile?.firstName.orEmpty()
    val lastName = nhlProfile?.lastName.orEmpty()
    val address = nhlProfile?.address1.orEmpty()
    val country = nhlProfile?.countryCode.orEmpty()
    val city = nhlProfile?.city.orEmpty()
    val postalCode = nhlProfile?.postalCode.orEmpty()
    val favoriteTeamId = this.favoriteTeamId
    val favoriteTeamName = this.favoriteTeamName
    val cleengProfile = this.cleengProfile?.toDomain() ?: OttCleengProfile(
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

    return OttNhlProfile(
        cleengProfile = cleengProfile,
        email = email,
        firstName = firstName,
        lastName = lastName,
        address1 = address,
        countryCode = country,
        city = city,
        postalCode = postalCode,
        favoriteTeamId = favoriteTeamId,
        favoriteTeamName = favoriteTeamName
    )
}

/**
 * A null or false favorite flag does not count, and a missing list, entry or name gives an empty
 * string.
 */
private val DtoNhlProfile.favoriteTeamName: String
    get() = nhlProfile?.favoriteTeams?.firstOrNull { it.favorite == true }?.team?.commonName
        ?: ""

/**
 * A negative competitorId becomes -1, as does having no favorite entry; an id of 0 is kept.
 */
private val DtoNhlProfile.favoriteTeamId: Int
    get() = nhlProfile?.favoriteTeams?.firstOrNull { it.favorite == true }?.team?.competitorId?.positiveOrNull() ?: -1
