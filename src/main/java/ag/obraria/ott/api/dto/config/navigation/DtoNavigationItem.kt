/*
 * Carries one navigation entry decoded with kotlinx.serialization; every property is nullable,
 * including each value in the translations map and the nested styling object.
 */
package ag.obraria.ott.api.dto.config.navigation

import ag.obraria.ott.api.dto.config.navigation.styling.DtoNavigationStyling
import kotlinx.serialization.Serializable

@Serializable
data class DtoNavigationItem(
    val id: Int?,
    val slug: String?,
    val name: String?,
    val translations: Map<String, String?>?,
    val icon: String?,
    val logo: String?,
    val target: String?,
    val url: String?,
    val styling: DtoNavigationStyling?
)
