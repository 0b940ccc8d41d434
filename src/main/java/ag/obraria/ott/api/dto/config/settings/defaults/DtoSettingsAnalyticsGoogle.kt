/*
 * Serializable Google analytics settings: verification code, measurement ID and Firebase flag, all
 * nullable.
 */
package ag.obraria.ott.api.dto.config.settings.defaults

import kotlinx.serialization.Serializable

@Serializable
data class DtoSettingsAnalyticsGoogle(
    val siteVerificationCode: String?,
    val measurementId: String?,
    val firebaseEnabled: Boolean?
)
