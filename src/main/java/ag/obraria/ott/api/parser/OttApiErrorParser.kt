/*
 * Turns a JSON error body into an OttApiError from top-level message, error and code, plus an
 * errors member given as an object or an array. Any failure while reading is caught and becomes an
 * error carrying the exception text.
 */
package ag.obraria.ott.api.parser

import ag.obraria.ott.api.domain.error.OttApiError
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal class OttApiErrorParser {
    //check response for error cases and pass those to caller
    fun parse(jsonElement: JsonElement): OttApiError = try {
        // jsonObject and jsonPrimitive throw on the wrong element kind, which lands in the catch
        // below.
        val root = jsonElement.jsonObject

        val message = root["message"]?.jsonPrimitive?.contentOrNull
        // The first string in an errors array replaces a null or blank error.
        var error = root["error"]?.jsonPrimitive?.contentOrNull
        val code = root["code"]?.jsonPrimitive?.contentOrNull

        val errorsMap = mutableMapOf<String, String>()


        // For the object form, {"email":["bad","taken"]} yields email to bad; empty or non-string
        // arrays are skipped.
        root["errors"]?.let { errorsElement ->
            // Check if it's a JsonObject
            (errorsElement as? JsonObject)?.let { obj ->
                obj.forEach { (key, value) ->
                    // value is JsonArray of error message strings
                    ((value as? JsonArray)
                            ?.takeIf { it.isNotEmpty() }
                            ?.first()
                            ?.let { it as? JsonPrimitive }
                            ?.takeIf { it.isString }
                            ?.let { errorsMap[key] = it.contentOrNull.orEmpty() }
                            )
                }
            }

            // Check 'errors' array if not an object
            (errorsElement as? JsonArray)?.forEach { item ->
                (item as? JsonPrimitive)
                    ?.takeIf { it.isString && error.isNullOrBlank() }
                    ?.contentOrNull
                    ?.let { error = it }
            }
        }

        // Only a null error falls back to message, so a blank error stays.
        OttApiError(
            error = error ?: message.orEmpty(),
            errors = errorsMap,
            errorCode = code
        )
    } catch (e: Exception) {
        OttApiError(
            e.message ?: e.toString(), //default error message when exception occurs
            emptyMap()
        )
    }

}
