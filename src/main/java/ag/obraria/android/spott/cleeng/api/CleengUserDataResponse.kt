/*
 * Holds one API reply: a user data result, an error, or neither.
 */
package ag.obraria.android.spott.cleeng.api

data class CleengUserDataResponse(
    val result: CleengUserData?,
    val error: CleengError?
)
