/*
 * Models a registration result as a sealed hierarchy whose variants override the shared token,
 * adding either a profile or a numeric user id.
 */
package ag.obraria.ott.api.domain.register

import ag.obraria.ott.api.domain.profile.OttProfile

sealed class OttRegisterResponse(open val token: String) {
    data class OttNhlResponse(override val token: String, val profile: OttProfile.OttCleengProfile) :
        OttRegisterResponse(token)

    data class OttResponse(override val token: String, val cleengUserId: Long) :
        OttRegisterResponse(token)
}
