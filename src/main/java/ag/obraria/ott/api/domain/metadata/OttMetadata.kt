/*
 * Metadata entry with a numeric id, a name, a custom title and a level, none of them nullable.
 */
package ag.obraria.ott.api.domain.metadata

data class OttMetadata(
    val id: Int,
    val name: String,
    val customTitle: String,
    val level: String,
)
