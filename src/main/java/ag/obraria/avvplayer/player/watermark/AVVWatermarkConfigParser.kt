/*
 * Turns an optional JSON config into an AVVWaterMark by copying the enabled, url and position
 * fields of its nested "watermark" object into AVVWaterMark.Builder. A null config, or a
 * "watermark" entry that is missing or is not an object, yields the builder's defaults.
 */
package ag.obraria.avvplayer.player.watermark

import org.json.JSONObject

class AVVWatermarkConfigParser {
    fun parse(jsonObject: JSONObject?): AVVWaterMark {

        // Set default values before we start parsing
        val watermarkBuilder = AVVWaterMark.Builder()

        jsonObject?.let {
            val waterMarkJSONObject = jsonObject.optJSONObject("watermark")

            waterMarkJSONObject?.let {
                // Once the object exists, every field is set explicitly. Following org.json's opt
                // rules, a missing "enabled" becomes false and a missing "url" or "position"
                // becomes an empty string, replacing the builder's defaults.
                return@parse watermarkBuilder.enabled(
                    waterMarkJSONObject.optBoolean(
                        WATERMARK_ENABLED_JSON_KEY
                    )
                )
                    .imageUrl(waterMarkJSONObject.optString(WATERMARK_URL_JSON_KEY))
                    .position(
                        AVVWaterMark.Position.fromString(
                            waterMarkJSONObject.optString(
                                WATERMARK_POSITION_JSON_KEY
                            )
                        )
                    )
                    .build()
            }
        }

        return watermarkBuilder.build()
    }

    private companion object Keys {
        const val WATERMARK_ENABLED_JSON_KEY = "enabled"
        const val WATERMARK_URL_JSON_KEY = "url"
        const val WATERMARK_POSITION_JSON_KEY = "position"

    }
}
