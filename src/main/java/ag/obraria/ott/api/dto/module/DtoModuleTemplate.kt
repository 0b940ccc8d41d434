/*
 * A module's template, given by its id and name.
 */
package ag.obraria.ott.api.dto.module

import kotlinx.serialization.Serializable

@Serializable
data class DtoModuleTemplate(
    val id: Int?,
    val name: String?,
)
