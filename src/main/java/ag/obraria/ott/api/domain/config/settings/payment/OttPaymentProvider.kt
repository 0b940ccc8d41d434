/*
 * A payment provider's type, together with its package groups and its packages.
 */
package ag.obraria.ott.api.domain.config.settings.payment

data class OttPaymentProvider(
    val type: String,
    val groups: List<OttPaymentGroup>,
    val packages: List<OttPaymentPackage>
)
