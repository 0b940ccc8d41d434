/*
 * Serializable login result that pairs a nullable token with two nullable profile sections, one of
 * each imported profile type.
 */
package ag.obraria.ott.api.dto.login

import ag.obraria.ott.api.dto.profile.DtoCleengProfile
import ag.obraria.ott.api.dto.profile.nhl.DtoNhlProfileSection
import kotlinx.serialization.Serializable

@Serializable
data class DtoNHLLogin(
    val token: String?,
    val cleengProfile: DtoCleengProfile?,
    val nhlProfile: DtoNhlProfileSection?,
)
