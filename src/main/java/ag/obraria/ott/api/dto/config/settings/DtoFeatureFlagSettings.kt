package ag.obraria.ott.api.dto.config.settings

import kotlinx.serialization.Serializable

/**
 * Configuration DTO for feature flag settings
 *
 * @property enabled Boolean that indicates if the feature is enabled
 */
@Serializable
data class DtoFeatureFlagSettings(
    val enabled: Boolean?
)
