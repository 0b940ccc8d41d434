/*
 * Pairs a numeric id with a name for a module template.
 */
package ag.obraria.ott.api.domain.module

data class OttModuleTemplate(
    val id: Int,
    val name: String
)
