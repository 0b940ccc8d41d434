/*
 * Describes one payment package for kotlinx.serialization to decode from settings data and encode
 * back.
 */
package ag.obraria.ott.api.dto.config.settings.payment

import kotlinx.serialization.Serializable

/**
 * No property has a default, so under default Json settings each key must be present, though its
 * value may be null.
 */
@Serializable
data class DtoPaymentPackage(
    val name: String?,
    val type: String?,
    val price: String?,
    val currency: DtoPaymentCurrency?,
    val tag: String?,
    val offerTags: List<String>?,
    val isActive: Boolean?,
    val isVip: Boolean?,
    val isGiftable: Boolean?,
    val recommended: Boolean?,
    val group: Int?,
    val id: DtoPaymentId?,
    val translationKeys: DtoPaymentTranslationKeys?,
    val portals: List<String>?
)
