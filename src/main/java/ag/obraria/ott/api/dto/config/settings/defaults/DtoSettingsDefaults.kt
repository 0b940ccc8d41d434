/*
 * Default settings model decoded with kotlinx.serialization; every field accepts null, and
 * languages and portals may hold null entries, but paymentSettings entries cannot.
 */
package ag.obraria.ott.api.dto.config.settings.defaults

import kotlinx.serialization.Serializable

@Serializable
data class DtoSettingsDefaults(
    val baseUrl: String?,
    val logo: String?,
    val languages: List<DtoSettingsLanguage?>?,
    val portals: List<DtoSettingsPortal?>?,
    val paymentSettings: List<DtoSettingsPaymentSettings>?,
    val analytics: DtoSettingsAnalytics?,
)
