package ag.obraria.avvplayer.player.analytics

import ag.obraria.avvplayer.config.AVVConfigItem
import org.json.JSONObject

/**
 * This class is holding a list entries of mappings between an analytics handler
 * and the JSONObject as analytics informations.
 *
 * @param enabled Activates or deactivates the collection of data.
 * @param handlers The list of all [AVVAnalyticsDelegate] mapped to the [JSONObject]
 *                 analytics informations.
 *
 * @see AVVAnalyticsDelegate
 * @see JSONObject
 */
class AVVAnalytics private constructor(
    var enabled: Boolean,
    private val handlers: Map<String, JSONObject>
) :
    AVVConfigItem<AVVAnalytics> {

    /**
     * Tries to find an entry of [JSONObject] for a given [AVVAnalyticsDelegate] key.
     *
     * @param type Type string as key of the mapping.
     * @return The [JSONObject] value for the analytic or null.
     */
    fun findHandler(type: String): JSONObject? {
        // When analytics is disabled this returns null for every type, so no delegate gets a
        // handler.
        return if (this.enabled) {
            this.handlers[type]
        } else {
            null
        }
    }

    /**
     * Counts the configured entries whether or not analytics is enabled.
     */
    fun handlerCount(): Int = this.handlers.size

    /**
     * Builder helper class.
     */
    class Builder() {
        /**
         * Analytics stays off unless enabled(true) is called.
         */
        private var enabled: Boolean = false
        private val handlers: MutableMap<String, JSONObject> = mutableMapOf()

        fun addHandler(type: String, handler: JSONObject): Builder {
            // A second handler for the same type replaces the first.
            this.handlers[type] = handler
            return this
        }

        fun enabled(enabled: Boolean): Builder {
            this.enabled = enabled
            return this
        }

        fun build(): AVVAnalytics {
            return AVVAnalytics(this.enabled, this.handlers)
        }
    }
}
