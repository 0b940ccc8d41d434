/*
 * Lists named features, each flagged with whether access is granted; the list itself may be null.
 */
package ag.obraria.android.spott.api.model

data class PremiumFeatures(
	val features: List<Feature>?
) {

	data class Feature(
		val name: String,
		val access_granted: Boolean
	)
}
