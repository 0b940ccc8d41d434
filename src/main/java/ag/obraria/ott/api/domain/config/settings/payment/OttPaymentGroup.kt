/*
 * A group of payment packages; OttPaymentPackage.group refers to its id.
 */
package ag.obraria.ott.api.domain.config.settings.payment

data class OttPaymentGroup(
    val id: Int,
    val title: String
)
