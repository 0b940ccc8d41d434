// Stand-in for the app store's billing service: there is no Play Store here, so every purchase is
// unpaid unless a test adds its purchase token (or card number) to paidTokens.
package stubs.billing

object PlayStore {
    val paidTokens: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()
}
