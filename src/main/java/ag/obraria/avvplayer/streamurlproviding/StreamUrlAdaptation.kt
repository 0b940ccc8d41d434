/*
 * Appends a DVR window query parameter to a stream URL when the configuration describes a live
 * stream, and returns every other URL unchanged.
 */
package ag.obraria.avvplayer.streamurlproviding

import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.player.mediasession.AVVStreamType

import java.net.URI

class StreamUrlAdaptation(val streamUrl: String) {

    fun adaptTo(config: AVVConfig): String {
        // A dvrSeconds of -1 or below leaves the URL untouched. When allowDvr is false the window
        // is sent as 0, so dvrSeconds 120 gives dw=120 or dw=0.
        if (isLiveStream(config) && (config.dvr.dvrSeconds > -1)) {
            return appendQueryParamToUrl(streamUrl, "dw=${if(config.dvr.allowDvr) config.dvr.dvrSeconds else 0}")
        }
        return streamUrl
    }

    private fun isLiveStream(config: AVVConfig): Boolean {
        return config.streamMetaData.streamType == AVVStreamType.LIVE
    }

    private fun urlStringToURI(url: String): URI {
        return URI.create(url.trim())
    }

    /**
     * URI.create throws IllegalArgumentException on a malformed URL. The result is rebuilt from
     * raw components so existing escapes survive: "/live?a=1" becomes "/live?a=1&dw=120", and any
     * fragment stays after the query.
     */
    private fun appendQueryParamToUrl(uri: String, query: String): String {
        if (query.isEmpty()) return uri

        val uri = urlStringToURI(uri)
        var newQuery = uri.rawQuery

        // Add new paramas
        newQuery = if (newQuery != null) newQuery +"&"+ query else query

        // Put all params back into the URL, keeping the existing encoding
        return (uri.scheme?.let { "$it:" } ?: "") + (uri.rawAuthority?.let { "//$it" } ?: "") +
                (uri.rawPath ?: "") + "?" + newQuery + (uri.rawFragment?.let { "#$it" } ?: "")
    }


}
