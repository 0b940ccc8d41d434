package ag.obraria.avvplayer.config

import ag.obraria.avvplayer.player.error.AVVError
import ag.obraria.avvplayer.task.http.AVVHttpRequest
import ag.obraria.avvplayer.task.http.AVVRequestDef

import io.reactivex.rxjava3.core.Single

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

/**
 * The url of the player-settings JSON. Loading it runs on the subscribing thread; a failed or
 * non-OK request fails with ConfigLoadError, an unreadable answer with ConfigError.
 */
class AVVConfigUrl(val url: String) : AVVPlayerConfigConvertible {

    override fun toConfig(): Single<AVVConfig> = Single.fromCallable {
        val response = try {
            AVVHttpRequest(AVVRequestDef(url)).load()
        } catch (e: IOException) {
            throw AVVError.create(AVVError.Type.ConfigLoadError, e.message ?: "", -1)
        }
        if (!response.isStatusOk) {
            throw AVVError.create(AVVError.Type.ConfigLoadError, response.status)
        }
        try {
            AVVConfigParser(url).parse(JSONObject(response.body ?: ""))
        } catch (e: JSONException) {
            throw AVVError.create(AVVError.Type.ConfigError, e.message ?: "", -1)
        }
    }

    override fun toString() = "AVVConfigUrl($url)"
}
