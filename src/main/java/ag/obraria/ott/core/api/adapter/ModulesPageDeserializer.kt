/*
 * Reads the array at data.modules and turns each entry into its Module subclass, chosen by the
 * entry's "type" through ModuleType. Kept modules are added to ModulesPage in array order. If the
 * response is not shaped as an object holding data.modules, the result is an empty page. Entries
 * that fail the checks are skipped one by one, without stopping the rest.
 */
package ag.obraria.ott.core.api.adapter

import ag.obraria.ott.core.api.model.Module
import ag.obraria.ott.core.api.model.ModulesPage
import ag.obraria.ott.core.api.parser.GsonParser
import ag.obraria.ott.core.ui.module.item.ModuleType
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ModulesPageDeserializer : JsonDeserializer<ModulesPage> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ModulesPage =
        ModulesPage().apply {
            json
                .getModulesJsonArray()
                ?.forEach { element -> parseModule(element)?.let { add(it) } }
        }

    private fun JsonElement?.getModulesJsonArray(): JsonArray? =
        this
            ?.takeIf { it.isJsonObject }
            ?.asJsonObject
            ?.get("data")
            ?.takeIf { it.isJsonObject }
            ?.asJsonObject
            ?.get("modules")
            ?.takeIf { it.isJsonArray }
            ?.asJsonArray

    /**
     * An entry that is not an object, or whose type is missing or not a primitive, gets no
     * ModuleType and is dropped.
     */
    private fun parseModule(json: JsonElement): Module? =
        when {
            !json.isJsonObject -> null
            json.asJsonObject.get("type") == null -> null
            !json.asJsonObject.get("type").isJsonPrimitive -> null
            else -> ModuleType.find(json.asJsonObject.get("type").asString)
        }
            ?.let { type ->
                val isTeaser = type == ModuleType.Teaser
                // Upcoming live events keep their items under "event", while other module types
                // use "content".
                val isUpcoming = type == ModuleType.UpcomingLiveEvent

                // A module is kept only if its items element exists and is not an empty array; teasers are always kept
                when {
                    isTeaser -> true
                    // For example, "event": [] drops the module, but "event": {} or "event": null
                    // is kept, because only an empty array fails the check.
                    isUpcoming -> json.asJsonObject.get("event")
                        .let { it != null && !(it.isJsonArray && it.asJsonArray.size() == 0) }
                    else -> json.asJsonObject.get("content")
                        .let { it != null && !(it.isJsonArray && it.asJsonArray.size() == 0) }
                }
                    .takeIf { it }
                    ?.let { GsonParser.create().fromJson(json, type.moduleClass.java) }
            }
}
