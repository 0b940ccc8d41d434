/*
 * Holds a single sign-on user profile, with every field nullable.
 */
package ag.obraria.ott.api.domain.profile

data class OttSsoProfile(
    val name: String?,
    val givenName: String?,
    val familyName: String?,
    val email: String?,
)
