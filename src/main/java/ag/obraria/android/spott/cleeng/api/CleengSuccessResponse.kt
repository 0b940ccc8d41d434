/*
 * Pairs a nullable success flag with a nullable error.
 */
package ag.obraria.android.spott.cleeng.api

data class CleengSuccessResponse(val result: CleengSuccess?, val error: CleengError?)
