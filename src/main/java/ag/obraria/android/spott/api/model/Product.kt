/*
 * Carries a product's display texts and identifiers; recommended, benefits and id are required,
 * and every other field may be null.
 */
package ag.obraria.android.spott.api.model

data class Product(
	val group_id: Int?,
	val recommended: Boolean,
	val icon: String?,
	val title: String?,
	val description: String?,
	val choose_button: String?,
	val price_period: String?,
	val price_description: String?,
	val benefits: List<String>,
	val id: Id,
	val portal_ids: List<Int>?,
	val tag: String?
) {

	/**
	 * Here provider is required, while the google value may be null.
	 */
	data class Id(
		val provider: String,
		val google: String?
	)
}
