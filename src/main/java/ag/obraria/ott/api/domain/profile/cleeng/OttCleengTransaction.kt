/*
 * Holds one transaction record, with offer, prices, currency and date all kept as nullable
 * strings.
 */
package ag.obraria.ott.api.domain.profile.cleeng

data class OttCleengTransaction(
    val offerId: String?,
    val offerTitle: String?,
    val transactionPriceExclTax: String?,
    val transactionPriceInclTax: String?,
    val transactionCurrency: String?,
    val transactionId: String?,
    val transactionDate: String?,
)
