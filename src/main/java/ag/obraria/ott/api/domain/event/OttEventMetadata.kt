/*
 * Immutable event metadata pairing its own id, name and description with a field's id and name.
 */
package ag.obraria.ott.api.domain.event

data class OttEventMetadata(
    val id: Int,
    val name: String,
    val description: String,
    val fieldId: Int,
    val fieldName: String
)
