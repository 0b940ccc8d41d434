/*
 * Three subclasses share a name; only Pay adds entitlements.
 */
package ag.obraria.ott.api.domain.content.video

sealed class OttVideoPayment(val name: String) {
    /**
     * Not data classes, so equality is by reference, not by name.
     */
    class Free(name: String) : OttVideoPayment(name)
    class Pay(
        name: String,
        val entitlements: List<OttVideoPaymentEntitlement>
    ) : OttVideoPayment(name)
    class Register(name: String) : OttVideoPayment(name)
}
