/*
 * Serializable data class whose equality and hashing cover nullable id, name and mapping.
 */
package ag.obraria.ott.api.dto.module

import kotlinx.serialization.Serializable

@Serializable
data class DtoModuleType(
    val id: Int?,
    val name: String?,
    val mapping: String?
)
