/*
 * A currency of a payment package, given by its name, ISO code and symbol.
 */
package ag.obraria.ott.api.domain.config.settings.payment

data class OttPaymentCurrency(
    val name: String,
    val isoCode: String,
    val symbol: String
)
