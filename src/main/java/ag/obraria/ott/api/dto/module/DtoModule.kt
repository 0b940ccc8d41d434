/*
 * Serializable data holder for a module, with keyed translations plus nested type, template and
 * settings objects.
 */
package ag.obraria.ott.api.dto.module

import kotlinx.serialization.Serializable

/**
 * Properties are nullable but have no defaults, so decoding still requires every key unless
 * explicitNulls is disabled.
 */
@Serializable
data class DtoModule(
    val id: Int?,
    val name: String?,
    val translations: Map<String, DtoModuleTranslation>?,
    val type: DtoModuleType?,
    val template: DtoModuleTemplate?,
    val settings: DtoModuleSettings?,
    val hasSchedule: Boolean?,
)
