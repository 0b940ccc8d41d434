/*
 * Serializable payment-settings entry with a numeric id and a name, both nullable.
 */
package ag.obraria.ott.api.dto.config.settings.defaults

import kotlinx.serialization.Serializable

@Serializable
class DtoSettingsPaymentSettings(
    val id: Int?,
    val name: String?
)
