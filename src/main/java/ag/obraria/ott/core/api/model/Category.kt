/*
 * Unlike the catalogue models, every field here is non-null, and title is Translations<String>.
 */
package ag.obraria.ott.core.api.model

data class Category(
    val id: Int,
    val title: Translations<String>,
    val image: String,
    val url: String
)
