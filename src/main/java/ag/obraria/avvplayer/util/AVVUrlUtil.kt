/*
 * Makes scheme-relative URLs use https and checks strings by building a java.net.URL and a URI
 * from them, collecting the ones that fail.
 */
package ag.obraria.avvplayer.util

import java.net.URI
import java.net.URL

internal class AVVUrlUtil {
    companion object {
        fun addHttpToUrl(url: String): String {
            if (!url.startsWith("https") && url.startsWith("//")) {
                return "https:$url"
            }

            return url
        }

        /**
         * A string passes only if both constructors accept it: URL rejects unknown protocols, and
         * URI rejects illegal characters such as spaces.
         */
        fun isValidUrl(url: String?): Boolean {
            if (url != null) {
                return try {
                    URL(url)
                    URI(url)
                    true
                } catch (allException: Exception) {
                    false
                }
            }
            return false
        }

        /**
         * Returns the entries that failed isValidUrl, in input order; an empty list means every
         * entry passed.
         */
        fun areAllUrlsValid(urls: Array<String>): List<String> {

            return mutableListOf<String>().apply {
                urls.forEach {
                    if (!isValidUrl(it)) {
                        it?.let { invalidUrl -> add(invalidUrl) }
                    }
                }
            }
        }

    }
}
