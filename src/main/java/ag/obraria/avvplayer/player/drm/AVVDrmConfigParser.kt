/*
 * Reads the "drmData" object of a JSON config into AVVDrmData through its Builder: an optional
 * enabled flag, the provider string, and Widevine and PlayReady licence URLs nested under
 * "licenseType". Without "drmData", the builder is built with no values set.
 */
package ag.obraria.avvplayer.player.drm

import ag.obraria.avvplayer.config.ConfigItemParser

import org.json.JSONObject

class AVVDrmConfigParser : ConfigItemParser<AVVDrmData> {
    override fun parse(json: JSONObject): AVVDrmData {
        val builder = AVVDrmData.Builder()

        val drmDataJsonObject = json.optJSONObject("drmData")

        drmDataJsonObject?.apply {
            // enabled is set only when the key is present, so otherwise the builder's own default
            // applies.
            if (has("enabled")) {
                builder.enabled(optBoolean("enabled"))
            }
            // optString gives an empty string for a missing key, so provider is always set once
            // drmData exists.
            val drmProvider = optString("provider")
            builder.provider(drmProvider)
            val widevineLicenceJson = getLicenceObject(this, "widevine")
            val playReadyLicenceJson = getLicenceObject(this, "playready")
            // A licence object without "licenseAcquisitionUrl" yields an empty string rather than
            // null, so it is still added. Only a missing licence object gives null and is skipped.
            val widevineLicenceUrl = parseDrmLicence(widevineLicenceJson)
            val playReadyLicenceUrl = parseDrmLicence(playReadyLicenceJson)
            if(widevineLicenceUrl != null) {
                builder.addLicence(DrmType.WIDEWINE, widevineLicenceUrl)
            }

            if(playReadyLicenceUrl != null) {
                builder.addLicence(DrmType.PLAYREADY, playReadyLicenceUrl)
            }
        }
        return builder.build()
    }

    private fun getLicenceObject(drmData: JSONObject, type: String): JSONObject? {
        return drmData.optJSONObject("licenseType")?.optJSONObject(type)
    }

    private fun parseDrmLicence(licenceJson: JSONObject?): String? {
        return licenceJson?.optString("licenseAcquisitionUrl")
    }

}
