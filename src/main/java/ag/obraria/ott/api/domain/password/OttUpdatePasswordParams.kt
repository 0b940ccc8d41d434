/*
 * Sealed parameters for setting a new password; the Cleeng variant requires email, token and
 * password.
 */
package ag.obraria.ott.api.domain.password

sealed class OttUpdatePasswordParams {
    data class Cleeng(
        val email: String,
        val token: String,
        val password: String
    ): OttUpdatePasswordParams()
}
