/*
 * Describes a module type by numeric id, name and mapping string.
 */
package obraria.ott.api.domain.module

data class OttModuleType(
        val id: Int,
        val name: String,
        val mapping: String)
