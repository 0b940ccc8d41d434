/*
 * Builds and posts one JSON-RPC 2.0 request per connect() call. Callers set the method name and
 * add typed parameters, which sit in four insertion-ordered maps on the instance; connect() merges
 * them into a params object, posts it and returns the raw response body or null. The maps are
 * never cleared, so a reused instance sends its earlier parameters again unless the same key is
 * set anew.
 */
package ag.obraria.android.spott.cleeng.api

import ag.obraria.android.spott.cleeng.CleengConstants

import java.io.BufferedWriter
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset

import org.json.JSONArray
import org.json.JSONObject

/**
 * Sends JSON-RPC 2.0 requests to the Cleeng platform.
 */
class CleengApi (private val sandbox: Boolean = false) {

    private var method = ""
    private val intParams = LinkedHashMap<String, Int>()
    private val strParams = LinkedHashMap<String, String>()
    private val jsonObjParams = LinkedHashMap<String, JSONObject>()
    private val jsonArrayParams = LinkedHashMap<String, JSONArray>()

    fun addParam(key: String, value: Int) {
        intParams[key] = value
    }

    fun addParam(key: String, value: String) {
        strParams[key] = value
    }

    fun addParam(key: String, value: JSONObject) {
        jsonObjParams[key] = value
    }

    fun addParam(key: String, value: JSONArray) {
        jsonArrayParams[key] = value
    }

    fun setMethod(method: String) {
        this.method = method
    }

    /**
     * Blocks on network I/O, so on Android it must run off the main thread. A failure while
     * writing the body disconnects and rethrows, while any non-200 status or failure while reading
     * yields null, so callers cannot tell those two cases apart.
     */
    fun connect(): String? {
        val url = URL(if (sandbox) CleengConstants.platformUrlSandbox else CleengConstants.platformUrl)
        val connection = url.openConnection() as HttpURLConnection
        connection.doInput = true
        connection.doOutput = true
        connection.requestMethod = "POST"
        connection.useCaches = false
        connection.setRequestProperty("Content-Type", "application/json")

        val os = connection.outputStream
        val writer = BufferedWriter(OutputStreamWriter(os, Charset.forName("UTF-8")))
        try {
            writer.write(buildParams().toString())
            writer.flush()
        } catch (e: Exception) {
            connection.disconnect()
            throw e
        } finally {
            writer.close()
            os.close()
        }

        return try {
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                val inputStream = connection.inputStream
                // The whole body is returned as one string.
                val response = inputStream.bufferedReader().use { it.readText() }
                response
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Merges the maps in the order int, string, object, array, so a key present in two maps keeps
     * the later value; for example addParam("x", 5) then addParam("x", "a") sends "x":"a". The
     * envelope id is always 1.
     */
    private fun buildParams(): JSONObject {
        val jsonObject = JSONObject()
        val paramsJson = JSONObject()
        for (entry in intParams) {
            paramsJson.put(entry.key, entry.value)
        }
        for (entry in strParams) {
            paramsJson.put(entry.key, entry.value)
        }
        for (entry in jsonObjParams) {
            paramsJson.put(entry.key, entry.value)
        }
        for (entry in jsonArrayParams) {
            paramsJson.put(entry.key, entry.value)
        }
        jsonObject.put("method", method)
        jsonObject.put("params", paramsJson)
        jsonObject.put("jsonrpc", "2.0")
        jsonObject.put("id", 1)
        return jsonObject
    }

}
