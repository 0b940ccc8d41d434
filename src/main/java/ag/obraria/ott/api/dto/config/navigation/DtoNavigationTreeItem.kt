/*
 * Serializable recursive node pairing an optional navigation item with optional nested child
 * nodes.
 */
package ag.obraria.ott.api.dto.config.navigation

import kotlinx.serialization.Serializable

@Serializable
data class DtoNavigationTreeItem(
    val navigationItem: Int?,
    val children: List<DtoNavigationTreeItem>?,
)
