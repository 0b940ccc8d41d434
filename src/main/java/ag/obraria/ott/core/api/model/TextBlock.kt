/*
 * Holds a text block's translated description, alignment settings, logo flag, image and linked
 * images.
 */
package ag.obraria.ott.core.api.model

data class TextBlock (
    val description: Translations<String>,
    val textAlign: String,
    val imageAlign: String,
    val show_logo: Boolean,
    val image: String,
    val links: List<Link>,
) {
    data class Link (
        val link: String,
        val image: String,
    )
}
