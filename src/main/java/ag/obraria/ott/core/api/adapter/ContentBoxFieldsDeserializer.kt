/*
 * A Gson deserializer that builds ContentBoxFields by reading the keys field1 to field6, in order,
 * as nullable strings. Any element that is not a JSON object yields an instance whose six fields
 * are all null.
 */
package ag.obraria.ott.core.api.adapter

import ag.obraria.ott.core.api.model.ContentBoxFields
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

class ContentBoxFieldsDeserializer : JsonDeserializer<ContentBoxFields> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ContentBoxFields {

        if (json != null && json.isJsonObject) {
            val jsonObject = json.asJsonObject
            return ContentBoxFields(
                parseField(jsonObject, "field1"),
                parseField(jsonObject, "field2"),
                parseField(jsonObject, "field3"),
                parseField(jsonObject, "field4"),
                parseField(jsonObject, "field5"),
                parseField(jsonObject, "field6")
            )
        }

        return ContentBoxFields(null, null, null, null, null, null)
    }

    /**
     * A missing key, a JSON null, an object or an array gives null, while a number or boolean
     * primitive comes back in string form, so 42 becomes "42".
     */
    private fun parseField(
        json: JsonObject,
        key: String
    ): String? {
        return when {
            json.isJsonNull -> null
            !json.has(key) -> null
            json.get(key).isJsonNull -> null
            !json.get(key).isJsonPrimitive -> null
            else -> json.get(key).asString
        }
    }
}
