/*
 * Immutable value; equality and hashCode cover all five constructor fields.
 */
package ag.obraria.ott.api.domain.content.video

data class OttVideoMetadata(
    val id: Int,
    val name: String,
    val description: String,
    val fieldId: Int,
    val fieldName: String
)
