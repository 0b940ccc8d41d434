/*
 * Carries a single flag telling whether a call succeeded.
 */
package ag.obraria.android.spott.cleeng.api

data class CleengSuccess(val success: Boolean)
