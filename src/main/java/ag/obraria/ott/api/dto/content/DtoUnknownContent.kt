/*
 * Keeps the type string of content that no supported DTO matches, so decoding can still produce a
 * value.
 */
package ag.obraria.ott.api.dto.content

import ag.obraria.ott.api.domain.content.OttContent
import kotlinx.serialization.Serializable

/**
 * Fallback DTO for any unsupported [DtoContent].
 */
@Serializable
internal class DtoUnknownContent(
    val type: String
) : DtoContent() {

    /**
     * This always returns null, so unsupported content maps to no domain item in any language.
     */
    override fun toDomain(language: String): OttContent? = null
}
