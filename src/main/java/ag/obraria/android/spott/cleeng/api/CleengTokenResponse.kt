/*
 * Holds either a token or an error; both fields may be null.
 */
package ag.obraria.android.spott.cleeng.api

data class CleengTokenResponse(val result: CleengToken?, val error: CleengError?)
