/*
 * A module-internal, kotlinx-serializable value that holds a single nullable token string.
 */
package ag.obraria.ott.api.dto.extendtoken

import kotlinx.serialization.Serializable

@Serializable
internal data class DtoExtendTokenResponse(
    val token: String?,
)
