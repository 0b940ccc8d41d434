/*
 * Builds an NHL domain profile from a DTO that holds an optional cleeng profile and an optional
 * NHL profile. Missing values become empty strings or -1.
 */
package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.profile.OttProfile
import ag.obraria.ott.api.dto.profile.nhl.DtoNhlProfile

/**
 * With no cleeng profile, a placeholder is used: id -1L, nine empty strings, two empty lists and
 * two nulls. The address comes from address1.
 */
fun DtoNhlProfile.toDomain(): OttProfile.OttNhlProfile =
    OttProfile.OttNhlProfile(
        cleeng = cleengProfile?.toDomain() ?: OttProfile.OttCleengProfile(
            -1L, "", "", "", "", "", "", "", "", "",
            emptyList(), emptyList(), null, null
        ),
        email = nhlProfile?.email ?: "",
        firstName = nhlProfile?.firstName ?: "",
        lastName = nhlProfile?.lastName ?: "",
        address = nhlProfile?.address1 ?: "",
        countryCode = nhlProfile?.countryCode ?: "",
        city = nhlProfile?.city ?: "",
        postalCode = nhlProfile?.postalCode ?: "",
        favoriteTeamId = getFavoriteTeamId(this),
        favoriteTeamName = getFavoriteTeamName(this)
    )

/**
 * Picks the first team whose favorite flag is true, so a null flag counts as false. With no such
 * team, the name is an empty string.
 */
private fun getFavoriteTeamName(profile: DtoNhlProfile): String =
    profile.nhlProfile?.favoriteTeams?.firstOrNull { it.favorite == true }?.team?.commonName ?: ""

/**
 * Uses the same selection as the name helper, so the id and name come from the same entry. The
 * competitorId is passed through positiveOrNull, falling back to -1.
 */
private fun getFavoriteTeamId(profile: DtoNhlProfile): Int =
    profile.nhlProfile?.favoriteTeams?.firstOrNull { it.favorite == true }?.team?.competitorId?.positiveOrNull()
        ?: -1
