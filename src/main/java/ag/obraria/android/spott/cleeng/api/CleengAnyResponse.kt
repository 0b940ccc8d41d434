/*
 * JSON-RPC reply whose result stays untyped; either field may be null.
 */
package ag.obraria.android.spott.cleeng.api

data class CleengAnyResponse (
    val result: Any?,
    val error: CleengError?
)
