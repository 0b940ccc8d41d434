package ag.obraria.avvplayer.player.chromecast.credentials

import ag.obraria.avvplayer.task.parser.AVVParser

import org.json.JSONObject

/**
 * The credentials are the answer's "data" (a string, or the first value of an object); a body
 * that is no JSON is taken as the credentials themselves.
 */
internal class CastCredentialsParser : AVVParser<String> {
    override fun parse(input: String): String {
        val json = try {
            JSONObject(input)
        } catch (e: Exception) {
            return input
        }
        val data = json.opt("data")
        if (data is JSONObject) {
            return FirstValueExtractor.apply(data.keys().asSequence().associateWith { data.optString(it) })
        }
        return json.optString("data", "")
    }
}
