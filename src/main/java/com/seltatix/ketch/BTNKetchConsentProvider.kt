/*
 * Fetches remote consent settings, posts the device's app set id and advertising id to the privacy
 * endpoint named in those settings, and stores the returned US privacy string. getSettings caches
 * the settings, which isEnabled and checkConsent then reuse, so the api is queried again only
 * while no settings have been obtained. Both identifier lookups turn failures into null, so a
 * consent request is still built without them.
 */
package com.seltatix.ketch

import ag.obraria.ott.api.domain.config.settings.OttKetchSettings
import ag.obraria.ott.core.getApp
import android.content.Context
import com.seltatix.BTNSettings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet
import com.google.android.gms.appset.AppSetIdClient
import kotlinx.coroutines.tasks.await
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal class BTNKetchConsentProvider(context: Context) {

    /**
     * Each dependency is built on first access, so construction does no work; a lazy initializer
     * that throws is run again on the next access.
     */
    private val api by lazy { context.getApp().api3 }
    private val btnSettings by lazy { BTNSettings(context) }
    private val appSetIdClient: AppSetIdClient by lazy { AppSet.getClient(context) }
    private val advertisingIdInfo by lazy { AdvertisingIdClient.getAdvertisingIdInfo(context) }

    /**
     * Stays null after a failed request or a response without this section, so the next
     * getSettings call fetches again.
     */
    private var ketchSettings: OttKetchSettings? = null
    suspend fun isEnabled() = getSettings()?.enabled == true

    suspend fun getSettings(): OttKetchSettings? {
        try {
            if (ketchSettings == null) {
                val response = api.getSettings()
                ketchSettings = response.additionalSettings?.ketch
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ketchSettings
    }

    suspend fun checkConsent() {
        if (isEnabled() == false) return

        // This call returns the value cached by isEnabled and gives a non-null local for the
        // request below.
        val ketchSettings = getSettings() ?: return

        val appSetId = getAppSetId()
        val adId = getAdId()

        val client = OkHttpClient()
        val json = JSONObject(
            mutableMapOf(
                "organizationCode" to "exampleorg",
                "propertyCode" to "example_android",
                "environmentCode" to "production",
                "identities" to mapOf(
                    "appsetid" to appSetId,
                    "aaid" to adId
                )
            )
        )

        val mediaType = "application/json; charset=utf-8".toMediaType()

        val request = Request.Builder()
            .url(ketchSettings.privacyApi) // read from api
            .header("Content-Type", "application/json")
            .header("Accept", "*/*")
            .post(json.toString().toRequestBody(mediaType))
            .build()

        // use closes the response on both branches.
        client.newCall(request).execute().use { response ->
            if (response.isSuccessful) {
                val json = JSONObject(response.body!!.string())
                // A missing protocols object gives null, while a missing usps key inside it gives
                // an empty string from optString; either is stored as is.
                val usps: String? = json.optJSONObject("protocols")?.optString("usps")
                btnSettings.setUsPrivacyConsent(usps)

            } else {
                val errorJson = response.body!!.string()
                println("Ketch get consent error: ${response.code} - ${response.message} - $errorJson")
            }
        }
    }

    /**
     * Any failure, including one from the lazy info lookup, returns null.
     */
    fun getAdId(): String? {
        return try {
            advertisingIdInfo.id
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun getAppSetId(): String? {
        return try {
            // await suspends on the Play services task and rethrows its failure, which the catch
            // turns into null.
            appSetIdClient.appSetIdInfo.await().id
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
