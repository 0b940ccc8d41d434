/*
 * Serializable holder for nullable title and description text; being a plain class, equality
 * compares references.
 */
package ag.obraria.ott.api.dto.module

import kotlinx.serialization.Serializable

@Serializable
class DtoModuleTranslation(
    val title: String?,
    val description: String?
)
