/*
 * An external link of a module, with a url and a logo.
 */
package ag.obraria.ott.api.dto.module

import kotlinx.serialization.Serializable

@Serializable
data class DtoModuleExternalLink(
    val url: String?,
    val logo: String?,
)
