/*
 * Models one text box element of a module as read from JSON, with every field nullable so absent
 * keys decode as null. It turns the raw translations map into plain strings only when first read.
 */
package ag.obraria.ott.api.dto.module

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * The raw map is read under the key "translations". The public translations property is delegated,
 * so it is computed rather than serialized.
 */
@Serializable
data class DtoModuleTextBoxElement(
    val description: String?,
    val align: String?,
    val textAlign: String?,
    val showLogo: Boolean?,
    val logo: String?,
    val externalLinks: List<DtoModuleExternalLink>?,
    val isBanner: Boolean?,
    @SerialName("translations") private val translationsGeneric: Map<String, JsonElement>?,
) {
    // Plain values are taken as they are; objects yield their "mobile" entry, anything else an empty string.
    val translations: Map<String, String>? by lazy {
        // A null raw map stays null. For example, {"en":"Hi","fr":{"mobile":"Salut"}} becomes
        // {"en":"Hi","fr":"Salut"}, and an array value becomes "".
        translationsGeneric?.mapValues { (_, value) ->
            when (value) {
                is JsonPrimitive -> value.content
                is JsonObject -> (value["mobile"] as? JsonPrimitive)?.content.orEmpty()
                else -> ""
            }
        }
    }
}
