package ag.obraria.ott.api.dto.config.settings.defaults

import kotlinx.serialization.Serializable

/**
 * The Piwik block of the analytics settings; nothing reads its fields.
 */
@Serializable
class DtoSettingsAnalyticsPiwik
