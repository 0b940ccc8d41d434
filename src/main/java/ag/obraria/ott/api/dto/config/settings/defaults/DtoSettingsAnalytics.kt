/*
 * Serializable analytics settings grouping nullable Piwik and Google sections.
 */
package ag.obraria.ott.api.dto.config.settings.defaults

import kotlinx.serialization.Serializable

@Serializable
class DtoSettingsAnalytics(
    val piwik: DtoSettingsAnalyticsPiwik?,
    val google: DtoSettingsAnalyticsGoogle?
)
