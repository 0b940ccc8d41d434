/*
 * Stand-in for Google Play's purchase records (Play Billing): there is no Play Store here, so no
 * purchase is paid. The OTT backend stand-in validates in-app payments against it; a test may mark
 * a purchase token paid by adding it to [paidTokens] from the test's own code.
 */
package stubs.billing

import java.util.concurrent.ConcurrentHashMap

object PlayStore {

    /** Purchase tokens Play reports as paid; empty unless a test adds one. */
    @JvmField
    val paidTokens: MutableSet<String> = ConcurrentHashMap.newKeySet()

    @JvmStatic
    fun isPaid(purchaseToken: String): Boolean = purchaseToken in paidTokens
}
