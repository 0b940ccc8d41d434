/*
 * Immutable value of five strings; price is kept as text, not a number.
 */
package ag.obraria.ott.api.domain.content.video

data class OttVideoPaymentEntitlement(
    val name: String,
    val entitlement: String,
    val price: String,
    val type: String,
    val tag: String
)
