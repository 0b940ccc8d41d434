/*
 * Compact promo content item with optional per-device images, a flag for showing the title, and an
 * optional link.
 */
package ag.obraria.ott.api.domain.content

data class OttMiniVerticalPromo(
	override val id: Int,
	override val name: String,
	val title: String,
	val description: String,
	val mobileImage: String?,
	val desktopImage: String?,
	val showTitle: Boolean,
	val link: OttLink?
) : OttContent
