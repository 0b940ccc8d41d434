/*
 * Builds a player config URL by adding query parameters to a base URL through chained calls, each
 * of which returns the same builder. build then turns the result into a string. Parameters are
 * appended rather than replaced, so calling a method twice adds the key twice. Uri.Builder encodes
 * the keys and values.
 */
package ag.obraria.ott.core.ui.player

import android.net.Uri

class PlayerConfigUrlBuilder(
    url: String
) {

    /**
     * Collects every appended parameter. build can be called more than once, and a later call also
     * includes parameters added after an earlier build.
     */
    private var uriBuilder: Uri.Builder = Uri.parse(url).buildUpon()

    fun portal(name: String): PlayerConfigUrlBuilder {
        uriBuilder.appendQueryParameter("portal", name)
        return this
    }

    fun language(name: String): PlayerConfigUrlBuilder {
        uriBuilder.appendQueryParameter("language", name)
        return this
    }

    fun autoplay(enabled: Boolean): PlayerConfigUrlBuilder {
        uriBuilder.appendQueryParameter("autoplay", enabled.toString())
        return this
    }

    fun enableProgressBar(enabled: Boolean): PlayerConfigUrlBuilder {
        uriBuilder.appendQueryParameter("enableProgressBar", enabled.toString())
        return this
    }

    fun enableTime(enabled: Boolean): PlayerConfigUrlBuilder {
        uriBuilder.appendQueryParameter("enableTime", enabled.toString())
        return this
    }

    fun enableSeekForward(enabled: Boolean): PlayerConfigUrlBuilder {
        uriBuilder.appendQueryParameter("enableSeekForward", enabled.toString())
        return this
    }

    fun enableSeekBehind(enabled: Boolean): PlayerConfigUrlBuilder {
        uriBuilder.appendQueryParameter("enableSeekBehind", enabled.toString())
        return this
    }

    fun user(id: String): PlayerConfigUrlBuilder {
        // A blank id such as " " adds no userId parameter. The other setters append any value,
        // even an empty one.
        if (id.isNotBlank()) {
            uriBuilder.appendQueryParameter("userId", id)
        }
        return this
    }

    fun label(label: String): PlayerConfigUrlBuilder {
        uriBuilder.appendQueryParameter("label", label)
        return this
    }

    fun idType(idType: String): PlayerConfigUrlBuilder {
        uriBuilder.appendQueryParameter("idtype", idType)
        return this
    }

    fun isLAT(isLAT: Boolean): PlayerConfigUrlBuilder {
        // This flag is written as 1 or 0, while the enable methods write true or false.
        uriBuilder.appendQueryParameter("is_lat", if (isLAT) "1" else "0")
        return this
    }

    fun gdprConsent(gdprConsent: String): PlayerConfigUrlBuilder {
        uriBuilder.appendQueryParameter("gdpr_consent", gdprConsent)
        return this
    }

    fun usPrivacyConsent(usPrivacy: String): PlayerConfigUrlBuilder {
        uriBuilder.appendQueryParameter("us_privacy", usPrivacy)
        return this
    }

    fun build(): String {
        return uriBuilder.build().toString()
    }
}
