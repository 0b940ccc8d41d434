package ag.obraria.ott.api.dto.config.settings

import kotlinx.serialization.Serializable

/**
 * Configuration DTO for Ketch Settings.
 *
 * @property enabled Boolean that indicates if Ketch is enabled
 * @property privacyUrl Privacy url
 * @property privacyApi Privacy api
 * @property redirectUrl Redirect url
 */
@Serializable
data class DtoKetchSettings(
    val enabled: Boolean?,
    val privacyApi: String?,
    val privacyUrl: String?,
    val redirectUrl: String?,
)
