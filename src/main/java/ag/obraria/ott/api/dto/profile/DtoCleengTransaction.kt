/*
 * A Cleeng transaction: its offer, prices with and without tax, currency, id and date. All of
 * these are kept as nullable strings.
 */
package ag.obraria.ott.api.dto.profile

import kotlinx.serialization.Serializable

@Serializable
data class DtoCleengTransaction(
    val offerId: String?,
    val offerTitle: String?,
    val transactionPriceExclTax: String?,
    val transactionPriceInclTax: String?,
    val transactionCurrency: String?,
    val transactionId: String?,
    val transactionDate: String?,
)
