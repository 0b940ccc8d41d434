/*
 * Picks the concrete Filter subtype from the object's "type" string, "tabs" or "dropdown", and
 * parses the whole element again with a fresh GsonParser Gson. Any other type string gives null.
 */
package ag.obraria.ott.core.api.adapter

import ag.obraria.ott.core.api.model.Filter
import ag.obraria.ott.core.api.parser.GsonParser
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class FilterDeserializier : JsonDeserializer<Filter> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Filter? =
        json?.let {
            // A non-object element, or a missing or null "type", makes this throw instead of
            // returning null.
            when (it.asJsonObject.get("type").asString) {
                "tabs" -> GsonParser.create().fromJson(it, Filter.Tabs::class.java)
                "dropdown" -> GsonParser.create().fromJson(it, Filter.DropDown::class.java)
                else -> null
            }
        }
}
