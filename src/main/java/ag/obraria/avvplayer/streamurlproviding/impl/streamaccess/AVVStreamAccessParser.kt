/*
 * Converts a stream access JSON body into an AVVStreamAccess. Top-level status, message and code
 * are read with defaults, and a nested "data" object supplies the access URL list, the stream URL
 * and an optional DRM token. Missing or mistyped parts become defaults or nulls rather than
 * exceptions, except for a body that is not a JSON object or a non-string list entry.
 */
package ag.obraria.avvplayer.streamurlproviding.impl.streamaccess

import ag.obraria.avvplayer.task.parser.AVVParser

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class AVVStreamAccessParser : AVVParser<AVVStreamAccess> {

    @Throws(JSONException::class)
    override fun parse(input: String): AVVStreamAccess {
        val jsonObject = JSONObject(input)
        val streamAccess = AVVStreamAccess()
        // A body without "status" defaults to "error", which the provider treats as a failed
        // request.
        streamAccess.status = jsonObject.optString("status", "error")
        streamAccess.message = jsonObject.optString("message", "")
        streamAccess.code = jsonObject.optInt("code", 0)
        val data = getData(jsonObject)
        val dataStreamAccess = AVVStreamAccess.Data()
        // When "data" is absent or not an object, an empty Data is still attached, so callers see
        // null fields rather than a null data.
        if (data != null) {
            // "stream-access" may be a single string or an array. Both become a list, for example
            // "u" becomes ["u"].
            dataStreamAccess.streamAccess = parseStringList(data.opt("stream-access"))
            // A missing key gives optString's empty default, which parseStream returns unchanged.
            // A nested object comes back as its JSON text.
            dataStreamAccess.stream = parseStream(
                data.optString(
                    "stream"
                )
            )
            // The has() check keeps an absent token null, separate from a token that is present
            // but blank.
            dataStreamAccess.drmToken =
                if (data.has("drmToken")) data.optString("drmToken") else null
        }
        streamAccess.data = dataStreamAccess
        return streamAccess
    }

    private fun parseStream(opt: String?): String? {
        if (opt != null) {
            var string = opt
            // A JSON object as stream value carries the actual url under "dash"
            if (opt.startsWith("{") && opt.endsWith("}")) {
                string = JSONObject(opt).optString("dash")
                if (string.isEmpty()) {
                    return null
                }
            }
            return string
        }
        return null
    }

    private fun getData(jsonObject: JSONObject): JSONObject? {
        val data = jsonObject.opt("data")
        return if (data is JSONObject) {
            data
        } else null
    }

    @Throws(JSONException::class)
    private fun parseStringList(json: Any?): List<String>? {
        if (json is String) {
            return listOf(json)
        }
        // Any other type, including null, yields a null list.
        val jsonArray = if (json is JSONArray) json else null
        if (jsonArray != null) {
            val arrayList: MutableList<String> = ArrayList()
            val length = jsonArray.length()
            for (i in 0 until length) {
                // A non-string element throws ClassCastException, which ends the whole parse.
                arrayList.add(jsonArray[i] as String)
            }
            return arrayList
        }
        return null
    }
}
