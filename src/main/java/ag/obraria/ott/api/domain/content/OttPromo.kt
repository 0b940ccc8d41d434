/*
 * Promo content item with a single required image and an optional link.
 */
package ag.obraria.ott.api.domain.content

data class OttPromo(
	override val id: Int,
	override val name: String,
	val title: String,
	val description: String,
	val image: String,
	val link: OttLink?
) : OttContent
