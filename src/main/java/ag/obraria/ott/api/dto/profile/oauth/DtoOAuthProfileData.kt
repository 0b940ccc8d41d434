/*
 * Holds OAuth profile claims decoded by kotlinx.serialization; JSON key email_verified maps to
 * emailVerified.
 */
package ag.obraria.ott.api.dto.profile.oauth

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DtoOAuthProfileData(
    val sub: String?,
    val email: String?,
    @SerialName("email_verified") val emailVerified: Boolean?
)
