/*
 * Serializable consent name, state and version; plain class, so no structural equals.
 */
package ag.obraria.ott.api.dto.register

import kotlinx.serialization.Serializable

@Serializable
class DtoRegisterCleengConsent(
    val name: String?,
    val state: String?,
    val version: String?
)
