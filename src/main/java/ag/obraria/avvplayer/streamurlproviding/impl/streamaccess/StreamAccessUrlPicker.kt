/*
 * Chooses the stream access URL from the caller's input map. The "streamAccessUrlDash" entry is
 * preferred over "streamAccessUrl". A missing or non-String value raises IllegalArgumentException,
 * and its message tells an empty map from one lacking both keys.
 */
package ag.obraria.avvplayer.streamurlproviding.impl.streamaccess

internal class StreamAccessUrlPicker(val data: HashMap<String, Any>) {
    val streamAccessUrlKey = "streamAccessUrl"
    val streamAccessUrlDashKey = "streamAccessUrlDash"
    private val exceptionPreFix = "Input Data: "
    fun get(): String {
        // The presence of the dash key decides the choice. If its value is not a String, the
        // picker throws instead of falling back to the other key.
        if (data.containsKey(streamAccessUrlDashKey)) {
            return getStreamAccessUrlForKey(streamAccessUrlDashKey)
        }
        if (data.containsKey(streamAccessUrlKey)) {
            return getStreamAccessUrlForKey(streamAccessUrlKey)
        }
        // Reached only when neither key exists.
        if (data.isEmpty()) {
            throw IllegalArgumentException("$exceptionPreFix${data.javaClass.simpleName} is empty")
        } else {
            throw IllegalArgumentException("$exceptionPreFix${data.javaClass.simpleName} does not contain expected Keys")
        }
    }

    private fun getStreamAccessUrlForKey(key: String): String {
        val streamAccess = data[key]
        if (streamAccess is String) {
            return streamAccess
        }
        throw IllegalArgumentException("$exceptionPreFix${data.javaClass.simpleName} does not include expected Type for key " + key + " : String")
    }
}
