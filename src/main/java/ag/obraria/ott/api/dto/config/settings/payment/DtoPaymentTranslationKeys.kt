/*
 * Holds nullable translation keys for a payment screen's texts, serialized with
 * kotlinx.serialization.
 */
package ag.obraria.ott.api.dto.config.settings.payment

import kotlinx.serialization.Serializable

/**
 * No property has a default, so Kotlin callers must pass every value, even null.
 */
@Serializable
data class DtoPaymentTranslationKeys(
    val title: String?,
    val subtitle: String?,
    val chooseButton: String?,
    val pricePeriod: String?,
    val priceDescription: String?,
    val captureQuestion: String?,
    val benefits: List<String>?
)
