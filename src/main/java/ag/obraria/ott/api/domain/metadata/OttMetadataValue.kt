/*
 * Metadata value record whose equality and hash depend on all three fields: id, name and
 * description.
 */
package ag.obraria.ott.api.domain.metadata

data class OttMetadataValue(
    val id: Int,
    val name: String,
    val description: String,
)
