/*
 * Forwards the core's analytics callbacks (app lifecycle, sign-in state, screens and video starts)
 * to Braze as custom events, each stamped with "os" and a "ts" date. Coming to the foreground logs
 * app launch, user state and session start in that order. Login, logout and registration re-log
 * only the user state. A screen logs two events, page_load and v, with names shortened by
 * avoidPrivacyTriggers. The user state is read on an IO coroutine, so that event can reach Braze
 * after the synchronous ones logged beside it.
 */
package com.seltatix

import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.core.analytics.OttCustomAnalytics

import com.android.billingclient.api.Purchase
import com.braze.Braze
import com.braze.models.outgoing.BrazeProperties

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.json.JSONArray

class BTNAnalytics(
    private val braze: Braze,
    private val userProvider: BTNUserProvider,
): OttCustomAnalytics {
    override fun onAppOpen() {
        // no-op
    }

    override fun onAppBecomeForeground() {
        logAppLaunch()
        logUserState()
        logSessionStart()
    }

    override fun onAppBecomeBackground() {
        // no-op
    }

    override fun onLoginSuccess() {
        logUserState()
    }

    override fun onLogoutSuccess() {
        logUserState()
    }

    override fun onRegisterSuccess(productId: String?) {
        logUserState()
    }

    override fun onPurchaseSuccess(purchase: Purchase) {
        // first() throws if the purchase lists no products.
        val productId = purchase.products.first()

        logPurchase(productId)
    }

    override fun onScreenChange(screen: OttCustomAnalytics.Screen) {
       when(screen) {
           is OttCustomAnalytics.Screen.ContentPage -> logScreen(screen.page.slug)
           // Fixed screens map to fixed names; content pages use their slug.
           OttCustomAnalytics.Screen.Epg -> logScreen("epg-channels")
           OttCustomAnalytics.Screen.Notifications -> logScreen("profile_notifications")
           OttCustomAnalytics.Screen.Profile -> logScreen("profile_profile")
           OttCustomAnalytics.Screen.Schedule -> logScreen("schedule")
           OttCustomAnalytics.Screen.Search -> logScreen("search")
       }
    }

    override fun onVideoStart(video: OttVideo) {
        val event = video.event

        // Collects every metadata entry named "schools". An empty list becomes null at the call
        // below, so "sc" is then sent as null.
        val schools = event?.metadata
            ?.filter { it.fieldName == "schools" }
            ?.map { it.name }

        val sport = event?.metadata?.firstOrNull { it.fieldName == "sports" }?.name
        // Field names match case-sensitively, so "sports" and "Sport" are separate lookups that
        // may both be present.
        val sport3 = event?.metadata?.firstOrNull { it.fieldName == "Sport" }?.name

        logVideoStart(video.id, schools?.takeIf { it.isNotEmpty() }, sport, sport3)
    }

    fun logScreen(name: String) {
        logPageLoad(name)
        logView(name)
    }

    private fun logAppLaunch() {
        val eventName = "app_launch"

        val properties = BrazeProperties()
        properties.addProperty("os", "android")
        properties.addProperty("ts", Date())
        properties.addProperty("c_pt", "btn_app_opened")

        braze.logCustomEvent(eventName, properties)
    }

    private fun logUserState() {
        // Each call starts a fresh MainScope, and blockingGet waits on the IO dispatcher rather
        // than the main thread.
        MainScope().launch(Dispatchers.IO) {
            val state = userProvider.isLoggedIn().blockingGet()

            val eventName = "log_u_state"

            val properties = BrazeProperties()
            properties.addProperty("os", "android")
            properties.addProperty("ts", Date())
            properties.addProperty("state", state)

            braze.logCustomEvent(eventName, properties)
        }
    }

    private fun logPurchase(productId: String) {
    }

    private fun logPageLoad(slug: String) {
        val eventName = "page_load"

        val properties = BrazeProperties()
        properties.addProperty("os", "android")
        properties.addProperty("ts", Date())
        // For example, logScreen("schedule") sends page_load with path "b1gplus_pl_schedule", then
        // v with c_pt "b1gplus_v_schedule".
        properties.addProperty("path", "b1gplus_pl_${avoidPrivacyTriggers(slug)}")

        braze.logCustomEvent(eventName, properties)
    }

    fun logView(name: String) {
        val eventName = "v"

        val properties = BrazeProperties()
        properties.addProperty("os", "android")
        properties.addProperty("ts", Date())
        properties.addProperty("c_pt", "b1gplus_v_${avoidPrivacyTriggers(name)}")

        braze.logCustomEvent(eventName, properties)
    }

    private fun logVideoStart(contentId: Int, schools: List<String>?, sport: String?, sport3: String?) {
        val eventName = "v"

        val properties = BrazeProperties()
        properties.addProperty("os", "android")
        properties.addProperty("ts", Date())
        properties.addProperty("c_pt", "b1gplus_v_player")
        // The list goes to Braze as a JSON array, not a joined string.
        properties.addProperty("sc", schools?.let { JSONArray(it) })
        properties.addProperty("sp", sport)
        properties.addProperty("sport3", sport3)
        properties.addProperty("cid", contentId)
        braze.logCustomEvent(eventName, properties)
    }

    private fun logSessionStart() {
        val eventName = "session_start"

        val properties = BrazeProperties()
        properties.addProperty("os", "android")
        properties.addProperty("ts", Date())
        properties.addProperty("c_pt", "btn_app_session_start")

        braze.logCustomEvent(eventName, properties)
    }

    /**
     * Replacements are case-sensitive and run in order. For example, "series-video" becomes
     * "series-vd", then "sr-vd".
     */
    private fun avoidPrivacyTriggers(text: String): String {
        return text.replace("video", "vd")
            .replace("series", "sr")
            .replace("shows", "sh")
    }
}
