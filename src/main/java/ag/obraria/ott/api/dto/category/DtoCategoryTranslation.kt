/*
 * Serializable holder for one category translation's name; a JSON null name decodes to null.
 */
package ag.obraria.ott.api.dto.category

import kotlinx.serialization.Serializable

@Serializable
data class DtoCategoryTranslation(
    val name: String?
)
