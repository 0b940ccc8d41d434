/*
 * Holds the fixed endpoint addresses for the live and sandbox platforms, plus a publisher token
 * that code sets at runtime and reads back through publisherToken().
 */
package ag.obraria.android.spott.cleeng

object CleengConstants {
    /** Set to true to use the sandbox Cleeng environment. */
    const val sandbox = false

    const val platformUrl = "https://cleeng.com/api/3.0/json-rpc"
    const val platformUrlSandbox = "https://sandbox.cleeng.com/api/3.0/json-rpc"
    const val paymentUrl = "https://cleeng.com/android/payment"
    const val paymentUrlSandbox = "https://sandbox.cleeng.com/android/payment"
    var publisherToken: String = ""

    fun publisherToken(): String {
        return publisherToken
    }
}
