package ag.obraria.avvplayer.player.advertisement

import ag.obraria.avvplayer.task.parser.AVVParser

import org.json.JSONArray
import org.json.JSONObject

/**
 * The ads an ad trigger answers: a JSON array of ads, or an object holding it under "ads".
 */
internal class AVVAdTriggerParser : AVVParser<List<AVVAdvertisement>> {
    override fun parse(input: String): List<AVVAdvertisement> {
        val array = if (input.trim().startsWith("[")) JSONArray(input) else JSONObject(input).optJSONArray("ads") ?: JSONArray()
        val parser = AVVAdvertisementParser()
        return (0 until array.length()).mapNotNull { parser.parseAdvertisement(array.optJSONObject(it)) }
    }
}
