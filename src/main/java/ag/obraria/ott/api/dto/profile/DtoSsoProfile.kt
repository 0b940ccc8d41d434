package ag.obraria.ott.api.dto.profile

import kotlinx.serialization.Serializable

/**
 * The single sign-on profile inside a Cleeng profile; zipCode sits in its user metadata.
 */
@Serializable
data class DtoSsoProfile(
    val name: String?,
    val givenName: String?,
    val familyName: String?,
    val email: String?,
    val userMetadata: UserMetadata?,
) {
    @Serializable
    data class UserMetadata(val zipCode: String?)
}
