/*
 * The answer to an NHL registration: a token and the Cleeng profile.
 */
package ag.obraria.ott.api.dto.register

import ag.obraria.ott.api.dto.profile.DtoCleengProfile
import kotlinx.serialization.Serializable

@Serializable
data class DtoRegisterNHL(
    val token: String?,
    val cleengProfile: DtoCleengProfile?,
)
