package ag.obraria.ott.core.api.interceptor

import android.net.Uri
import okhttp3.Interceptor
import okhttp3.Response
import java.util.Locale

/**
 * Appends device_category_id and language to every outgoing request, leaving either untouched if
 * the URL already carries it.
 */
class UrlParamsInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // Create the Request builder
        val requestBuilder = chain.request().newBuilder()

        // Parse the request URL in order to add parameters
        val uri = originalRequest.url.run { Uri.parse(toString()) }
        val urlBuilder = uri.buildUpon()

        // Add the device category only if the URL does not carry one yet
        if (uri.getQueryParameter("device_category_id") == null) {
            urlBuilder.appendQueryParameter("device_category_id", "2")
        }

        val excludeLanguageHeader = originalRequest.header("excludeLanguage")
        // An excludeLanguage header of "true" skips the language parameter; any other value, or no
        // header, adds one.
        if (excludeLanguageHeader != "true") {
            // Take out the header
            requestBuilder.removeHeader("excludeLanguage")
            if (uri.getQueryParameter("language") == null) {
                urlBuilder.appendQueryParameter("language", Locale.getDefault().language)
            }
        }

        val urlString = urlBuilder.build().toString()
        requestBuilder.url(urlString)
        return chain.proceed(requestBuilder.build())
    }
}
