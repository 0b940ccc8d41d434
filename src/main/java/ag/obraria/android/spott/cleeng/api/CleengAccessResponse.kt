/*
 * JSON-RPC reply for an access check; result or error may be null.
 */
package ag.obraria.android.spott.cleeng.api

data class CleengAccessResponse (
    val result: CleengAccess?,
    val error: CleengError?
)
