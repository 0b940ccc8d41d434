/*
 * Wraps an object's "url" value in a Collection.Link. Elements that are not objects give null.
 */
package ag.obraria.ott.core.api.adapter

import ag.obraria.ott.core.api.model.Collection
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class LinkDeserializer : JsonDeserializer<Collection.Link> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Collection.Link? =
        json
            ?.takeIf { it.isJsonObject }
            ?.let {
                // A missing or JSON-null "url" throws here rather than producing a Link.
                Collection.Link(it.asJsonObject.get("url").asString)
            }
}
