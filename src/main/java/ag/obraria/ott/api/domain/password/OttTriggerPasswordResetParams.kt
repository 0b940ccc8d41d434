/*
 * Sealed parameters for triggering a password reset; the Cleeng variant's resetUrl defaults to
 * null.
 */
package ag.obraria.ott.api.domain.password

sealed class OttTriggerPasswordResetParams {
    data class Cleeng(
        val email: String,
        val resetUrl: String? = null
    ): OttTriggerPasswordResetParams()
}
