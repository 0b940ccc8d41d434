package ag.obraria.avvplayer.config

import org.json.JSONObject

/**
 * Reads one part of the config from the player-settings JSON.
 */
interface ConfigItemParser<T> {
    fun parse(json: JSONObject): T
}
