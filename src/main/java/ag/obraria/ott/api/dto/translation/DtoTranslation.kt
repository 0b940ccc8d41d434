/*
 * Serializable record of a key, default text and string-keyed translations, all nullable.
 */
package ag.obraria.ott.api.dto.translation

import kotlinx.serialization.Serializable

@Serializable
internal data class DtoTranslation(
    val key: String?,
    val default: String?,
    val translations: Map<String, String?>?,
)
