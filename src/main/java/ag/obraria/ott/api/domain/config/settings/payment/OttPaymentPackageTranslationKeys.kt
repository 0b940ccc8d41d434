/*
 * The translation keys a payment package uses for its texts, including a list of keys for its
 * benefits.
 */
package ag.obraria.ott.api.domain.config.settings.payment

data class OttPaymentPackageTranslationKeys(
    val title: String,
    val subtitle: String,
    val chooseButton: String,
    val pricePeriod: String,
    val priceDescription: String,
    val captureQuestion: String,
    val benefits: List<String>
)
