package ag.obraria.ott.api.dto.profile.oauth

import ag.obraria.ott.api.domain.profile.OttProfile
import ag.obraria.ott.api.dto.profile.DtoCleengProfile
import ag.obraria.ott.api.dto.toDomain.toDomain
import kotlinx.serialization.Serializable

@Serializable
internal data class DtoOAuthProfile(
    val oauth: DtoOAuthProfileData?,
    val cleeng: DtoCleengProfile?
) {
    fun toDomain(): OttProfile.OttOAuthProfile {
        val cleengProfile = cleeng?.toDomain()
        // With no OAuth part, sub and email become empty strings; email counts as verified only
        // when emailVerified is exactly true.
        return OttProfile.OttOAuthProfile(
            cleengProfile,
            oauth?.sub ?: "",
            oauth?.email ?: "",
            oauth?.emailVerified == true,
        )
    }
}
