/*
 * Serializable section pairing an optional string-keyed translation map with optional top-level
 * tree items.
 */
package ag.obraria.ott.api.dto.config.navigation

import kotlinx.serialization.Serializable

@Serializable
data class DtoNavigationTreeSection(
    val translations: Map<String, String>?,
    val items: List<DtoNavigationTreeItem>?,
)
