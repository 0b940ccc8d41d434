/*
 * A module's identity, display text, type, template, optional settings and whether it has a
 * schedule.
 */
package ag.obraria.ott.api.domain.module

data class OttModule(
    val id: Int,
    val name: String,
    val title: String,
    val description: String,
    val type: OttModuleType,
    val template: OttModuleTemplate,
    val settings: OttModuleSettings?,
    val hasSchedule: Boolean,
)
