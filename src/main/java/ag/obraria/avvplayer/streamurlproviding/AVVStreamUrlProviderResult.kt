/*
 * Holds a stream URL provider's output: at most one URL per Type, an optional DRM token, and an
 * expiry time checked by isResultValid.
 */
package ag.obraria.avvplayer.streamurlproviding

/**
 * AVVStreamUrlProviderResult
 *
 *  StreamUrlProvider result data
 */
class AVVStreamUrlProviderResult(private val expirationMillis: Long = -1) {
    var drmToken: String? = null

    private val streamUrlMap = hashMapOf<Type, String>()

    /**
     * A negative expiration never expires. Otherwise the check is strict: with an expiration of
     * 1000, a time of 999 is valid and 1000 is not.
     */
    fun isResultValid(currentTimeMillis: Long): Boolean {
        if (expirationMillis < 0) {
            return true
        }

        return currentTimeMillis < expirationMillis
    }

    fun addStreamUrl(type: Type, url: String) {
        streamUrlMap[type] = url
    }

    fun getStreamUrl(type: Type): String? {
        return streamUrlMap[type]
    }

    enum class Type { Main, Backup }

}
