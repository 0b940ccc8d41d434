/*
 * Rewrites each outgoing OkHttp request before passing it down the chain. It adds
 * device_category_id=2 when the URL lacks that parameter. Unless the excludeLanguage header equals
 * "true", it drops that header and adds the default locale's language code when no language
 * parameter is present. Parameters already in the URL are never replaced.
 */
package ag.obraria.android.spott.api.interceptor

import android.net.Uri
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class UrlParamsInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        request = chain.request().newBuilder().apply {
            var uri = Uri.parse(request.url.toString())
            val uriBuilder = uri.buildUpon()
            // Attach device category if it's not set
            if (uri.getQueryParameter("device_category_id") == null) {
                uriBuilder.appendQueryParameter(
                    "device_category_id",
                    "2"
                )
            }

            // A missing header also passes this test; when the header is "true" it stays on the
            // request and no language is added.
            if (request.header("excludeLanguage") != "true") {
                removeHeader("excludeLanguage")
                if (uri.getQueryParameter("language") == null) {
                    uriBuilder.appendQueryParameter(
                        "language",
                        Locale.getDefault().language
                    )
                }
            }

            uri = uriBuilder.build()
            url(uri.toString())
        }.build()

        return chain.proceed(request)
    }
}
