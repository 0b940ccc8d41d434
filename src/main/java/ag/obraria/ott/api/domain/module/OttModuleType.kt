/*
 * Holds a module type's id and name plus a separate mapping string.
 */
package ag.obraria.ott.api.domain.module

data class OttModuleType(
    val id: Int,
    val name: String,
    val mapping: String
)
