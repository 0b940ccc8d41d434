/*
 * Gathers the configuration sections into one kotlinx.serialization model, which is decoded and
 * encoded as a whole.
 */
package ag.obraria.ott.api.dto.config.settings

import ag.obraria.ott.api.dto.config.settings.app.DtoSettingsAppSettings
import ag.obraria.ott.api.dto.config.settings.defaults.DtoSettingsDefaults
import ag.obraria.ott.api.dto.config.settings.payment.DtoPaymentProvider
import kotlinx.serialization.Serializable

/**
 * Every section is nullable, and the deeplink path entries may themselves be null, so callers must
 * check each one.
 */
@Serializable
data class DtoSettings(
    val defaults: DtoSettingsDefaults?,
    val appDeeplinkPaths: List<String?>?,
    val appSettings: DtoSettingsAppSettings?,
    val paymentProvider : DtoPaymentProvider?,
    val additionalSettings: DtoAdditionalSettings?,
)
