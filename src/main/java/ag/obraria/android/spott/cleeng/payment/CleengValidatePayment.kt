/*
 * Sends a store purchase receipt to a fixed payment endpoint and reports whether the service
 * accepted it. The JSON body is built once, at construction, from the email, the offer id and the
 * purchase's original JSON. connect posts that body with the publisher token header and reads the
 * reply. execute wraps this in a Single<Boolean> that is true only when the reply's message field
 * equals OK.
 */
package ag.obraria.android.spott.cleeng.payment

import ag.obraria.android.spott.cleeng.CleengConstants
import com.android.billingclient.api.Purchase
import io.reactivex.rxjava3.core.Single
import java.io.BufferedWriter
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class CleengValidatePayment(email: String, offerId: String, p: Purchase) {

    private val url: String = "https://cleeng.com/android/payment"
    private val body: String

    init{
        val json = JSONObject()
        json.put("customerEmail", email)
        json.put("offerId", offerId)
        // The receipt is embedded as a nested object rather than a string, so a malformed
        // originalJson throws here in the constructor.
        json.put("receipt", JSONObject(p.originalJson))
        body = json.toString()
    }

    private fun connect(): String? {
        val urlConnection = URL(url).openConnection() as HttpURLConnection
        try {
            urlConnection.doInput = true
            urlConnection.doOutput = true
            urlConnection.requestMethod = "POST"
            urlConnection.useCaches = false
            urlConnection.setRequestProperty("Content-Type", "application/json")
            urlConnection.setRequestProperty("X-Publisher-Token", CleengConstants.publisherToken())
            val os = urlConnection.outputStream
            os.use {
                val writer = BufferedWriter(
                        OutputStreamWriter(os, "UTF-8"));
                writer.use {
                    writer.write(body)
                    writer.flush()
                }
            }
            return try {
                if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                    val stream = urlConnection.inputStream
                    // Only the first line of the response body is kept, and execute parses it
                    // later.
                    val result = stream.use { s -> s.bufferedReader().readLine() }
                    result
                } else {
                    null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } finally {
            urlConnection.disconnect()
        }
    }

    fun execute(): Single<Boolean> {
        val payment = this
        return Single.create {
            if (it.isDisposed) return@create
            val json = payment.connect()
            val res: Boolean = if (json != null) {
                val jsonObj = JSONObject(json)
                jsonObj.optString("message") == "OK"
            } else {
                false
            }
            if (it.isDisposed) return@create
            it.onSuccess(res)
        }
    }

}
