/*
 * A value type whose equality covers id, name and description.
 */
package ag.obraria.ott.api.domain.content.video

data class OttVideoContentType(
    val id: Int,
    val name: String,
    val description: String
)
