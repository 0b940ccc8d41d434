package ag.obraria.avvplayer.player.advertisement

import org.json.JSONObject

/**
 * Parser of ad data.
 */
class AVVAdvertisementParser {

    /**
     * Parses provided JSONObject to get pre-roll, mid-roll or post-roll ad data
     * --Scheme--
     * {
     *   "id": "2_preroll_1",
     *   "time": 0,
     *   "url": "<video url>",
     *   "loop": false
     * }
     *
     * @param advertisementJSONObject object with ad data
     */
    fun parseAdvertisement(advertisementJSONObject: JSONObject?): AVVAdvertisement? {
        advertisementJSONObject?.let { ad ->
            if (ad.has("id") && ad.has("url")) {
                val id = ad.optString("id")
                val url = ad.optString("url")

                return AVVAdvertisement.Builder(id, url).apply {
                    if (ad.has("time")) {
                        // optInt yields 0 for a value that isn't numeric.
                        time(ad.optInt("time"))
                    }

                    if (ad.has("loop")) {
                        loop(ad.optBoolean("loop"))
                    }
                }.build()
            }
        }

        return null
    }
}
