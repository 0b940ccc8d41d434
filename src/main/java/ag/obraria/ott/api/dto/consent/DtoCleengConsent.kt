/*
 * A consent as decoded from JSON. Every field is nullable, so a null value decodes without
 * failing.
 */
package ag.obraria.ott.api.dto.consent

import kotlinx.serialization.Serializable

@Serializable
internal data class DtoCleengConsent(
    val broadcasterId: Int?,
    val name: String?,
    val version: String?,
    val value: String?,
    val label: String?,
    val required: Boolean?,
    val enabledByDefault: Boolean?,
)
