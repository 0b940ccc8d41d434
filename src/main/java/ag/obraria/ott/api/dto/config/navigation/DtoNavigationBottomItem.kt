/*
 * Holds one bottom navigation entry, serialized with kotlinx.serialization; all four properties
 * are nullable.
 */
package ag.obraria.ott.api.dto.config.navigation

import kotlinx.serialization.Serializable

@Serializable
data class DtoNavigationBottomItem(
    val id: Int?,
    val name: String?,
    val translations: Map<String, String>?,
    val icon: String?
)
