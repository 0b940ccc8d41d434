/*
 * Pairs two settings objects, and either or both may be null.
 */
package ag.obraria.android.spott.api.model

data class PaymentProvider(
	val cleengSetting: CleengSettings?,
	val inplayerSetting: InPlayerSettings?
)
