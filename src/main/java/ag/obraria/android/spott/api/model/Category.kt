/*
 * Category record whose id, translated title, image and url are all non-null.
 */
package ag.obraria.android.spott.api.model

data class Category(val id: Int, val title: Translations<String>, val image: String, val url: String)
