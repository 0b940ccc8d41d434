/*
 * Keeps the client access token in the app's private shared preferences under one key and mirrors
 * it into a web cookie on both the current and the initial base URL, so native code reads it from
 * preferences while web content loaded from those URLs receives it as a cookie.
 */
package ag.obraria.android.spott.cleeng

import ag.obraria.android.spott.getApp

import android.content.Context
import android.webkit.CookieManager

class CleengSettings(private val context: Context) {

    private val sharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    fun getToken(): String? {
        return sharedPreferences.getString("cleeng_token", null)
    }

    fun setToken(token: String) {
        sharedPreferences.edit()
            .putString("cleeng_token", token)
            .apply()
        val cookieManager = CookieManager.getInstance()
        cookieManager.setCookie(context.getApp().baseUrl(), "CleengClientAccessToken=" + token)
        cookieManager.setCookie(context.getApp().initialBaseUrl, "CleengClientAccessToken=" + token)
    }

    fun removeToken() {
        sharedPreferences.edit()
            .remove("cleeng_token")
            .apply()
        val cookieManager = CookieManager.getInstance()
        // Removal writes an empty cookie value rather than deleting the cookie, on the same two
        // URLs that setToken wrote.
        cookieManager.setCookie(context.getApp().baseUrl(), "CleengClientAccessToken=")
        cookieManager.setCookie(context.getApp().initialBaseUrl, "CleengClientAccessToken=")
    }
}
