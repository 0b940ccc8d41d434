/*
 * An NHL profile, which holds the Cleeng profile beside the NHL profile section.
 */
package ag.obraria.ott.api.dto.profile.nhl

import ag.obraria.ott.api.dto.profile.DtoCleengProfile
import kotlinx.serialization.Serializable

@Serializable
data class DtoNhlProfile(
    val cleengProfile: DtoCleengProfile?,
    val nhlProfile: DtoNhlProfileSection?,
)
