/*
 * Module-internal serializable check-access response carrying a single nullable data string.
 */
package ag.obraria.ott.api.dto.checkaccess

import kotlinx.serialization.Serializable

@Serializable
internal data class DtoCheckAccessResponse(
    val data: String?
)
