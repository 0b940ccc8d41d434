package ag.obraria.ott.api.domain.config.settings.payment

/**
 * An offer of the payment provider; group is the id of its OttPaymentGroup (-1 for none).
 */
data class OttPaymentPackage(
    val name: String,
    val type: String,
    val price: String,
    val currency: OttPaymentCurrency,
    val tag: String,
    val offerTags: List<String>,
    val isActive: Boolean,
    val isVip: Boolean,
    val isGiftable: Boolean,
    val recommended: Boolean,
    val group: Int,
    val id: OttPaymentPackageId,
    val translationKeys: OttPaymentPackageTranslationKeys,
    val portals: List<String>
)
