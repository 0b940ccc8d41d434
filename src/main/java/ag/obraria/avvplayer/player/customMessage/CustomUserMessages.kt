/*
 * Keeps a mutable key-to-message map that is filled through the nested Builder and read by key or
 * by numeric error code. build hands the Builder's own map to the private constructor, so
 * addOrChangeMessage later writes into the same map that the lookups read.
 */
package ag.obraria.avvplayer.player.customMessage

import ag.obraria.avvplayer.config.AVVConfigItem

class CustomUserMessages private constructor(private val messageMap: MutableMap<String, String>) : AVVConfigItem<CustomUserMessages>{
    fun getMessageByKey(key: String): String? {
        return messageMap[key]
    }

    fun getMessageByKey(key: String, fallback: String): String {
        return messageMap[key] ?: fallback
    }

    fun getErrorMessageByErrorCode(errorCode: Int): String? {
        var code = errorCode.toString()

        // Pads short codes to three digits, so 7 becomes "007" and 42 becomes "042", while 404
        // stays "404".
        code = when (code.length) {
            1 -> "00$code"
            2 -> "0$code"
            else -> code
        }

        // Returns the first key that contains "error" plus the padded code, such as
        // "http.error042". Keys are checked in insertion order, so when several keys match, the
        // earliest added one wins.
        val keyContainingCode = messageMap.keys.firstOrNull { it.contains("error$code") }

        if(keyContainingCode != null){
            return getMessageByKey(keyContainingCode)
        }

        return null
    }

    class Builder {
        private val messageMap: MutableMap<String, String> = mutableMapOf()

        fun addMessage(key: String, value: String): Builder {
            messageMap[key] = value
            return this
        }

        fun build(): CustomUserMessages {
            return CustomUserMessages(messageMap)
        }

    }

    fun addOrChangeMessage(key: String, value: String): CustomUserMessages {
        messageMap[key] = value
        return this
    }

}
