package ag.obraria.ott.api.domain.config.settings.payment

/**
 * The package's id at the payment provider and in each store.
 */
data class OttPaymentPackageId(
    val provider: String,
    val google: String,
    val apple: String,
    val roku: String,
    val fireTv: String,
    val samsung: String
)
