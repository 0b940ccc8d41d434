/*
 * Serializable package record holding a name, type and tag, all required non-null strings.
 */
package ag.obraria.ott.api.domain.mvpd

import kotlinx.serialization.Serializable

@Serializable
data class OttMvpdCleengPackage(
    val name: String,
    val type: String,
    val tag: String
)
