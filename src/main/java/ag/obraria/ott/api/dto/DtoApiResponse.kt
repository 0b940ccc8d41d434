/*
 * Generic envelope that pairs a payload with optional pagination metadata.
 */
package ag.obraria.ott.api.dto

import kotlinx.serialization.Serializable

@Serializable
internal data class DtoApiResponse<DtoType>(
    val data: DtoType,
    val meta: DtoApiMeta?,
)
