/*
 * The parameters of a user deletion request, which hold only the token.
 */
package ag.obraria.ott.api.domain.user

data class OttDeleteUserParams(
    val token: String
)
