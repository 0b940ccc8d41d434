/*
 * Serializable navigation config holding tree sections, items, bottom items and an integer landing
 * page; every field may be null.
 */
package ag.obraria.ott.api.dto.config.navigation

import kotlinx.serialization.Serializable

@Serializable
data class DtoNavigation(
    val tree: List<DtoNavigationTreeSection>?,
    val items: List<DtoNavigationItem>?,
    val bottom: List<DtoNavigationBottomItem>?,
    val landingPage: Int?
)
