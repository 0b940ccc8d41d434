/*
 * Turns an API error JSON body into an OttApiError that holds one message and a map from each key
 * to its first message. The message comes from "error", else from "message", else is empty. An
 * "errors" object fills the map, while an "errors" array can only supply the message, and only
 * when "error" is missing or blank. Any exception raised while parsing, such as for a body that is
 * not an object, is caught, and its text becomes the message with an empty map.
 */
package obraria.ott.api.parser

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import obraria.ott.api.domain.error.OttApiError

internal class OttApiErrorParser {

    fun parse(jsonElement: JsonElement): OttApiError {
        return try {
            val jsonObject = jsonElement.jsonObject
            val message = jsonObject["message"]?.jsonPrimitive?.contentOrNull
            // This is a var because a string in an "errors" array may replace it later.
            var error = jsonObject["error"]?.jsonPrimitive?.contentOrNull

            val errors = mutableMapOf<String, String>()

            // Parse the "errors" field based on its type (object or array)
            when (jsonElement.jsonObject["errors"]) {
                is JsonObject -> {
                    // Handle errors as a map (e.g., {"errors": {"key": ["value"]}})
                    jsonElement.jsonObject["errors"]?.jsonObject?.forEach { (key, value) ->
                        if (value is JsonArray) {
                            // Only the first array element counts, and only if it is a JSON
                            // string; non-array values and non-string first items add no entry for
                            // their key.
                            value.firstOrNull()?.let { first ->
                                (first as? JsonPrimitive)
                                    ?.takeIf { it.isString }
                                    ?.let { errors[key] = it.contentOrNull ?: "" }
                            }
                        }
                    }
                }

                is JsonArray -> {
                    // String entries fill in the error while it is missing or blank
                    jsonElement.jsonObject["errors"]?.jsonArray?.forEach { item ->
                        (item as? JsonPrimitive)
                            ?.takeIf { it.isString && error.isNullOrBlank() }
                            ?.let { error = it.contentOrNull }
                    }
                }

                else -> {
                    // No errors field or unsupported type; ignore errors
                }
            }

            // For example, {"error":"","message":"m"} gives "" because a blank error is not null,
            // and {"message":"m","errors":["x"]} gives "x".
            val errorMessage = error ?: message ?: ""
            OttApiError(errorMessage, errors)
        } catch (e: Exception) {
            // Fallback error handling
            OttApiError(e.message ?: e.toString(), emptyMap())
        }
    }
}
