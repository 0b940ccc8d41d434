/*
 * Wraps the licence check in a Completable that completes when the licence is valid and errors
 * otherwise. requestLicence supplies the server answer, and appString supplies the app strings it
 * sends.
 */
package ag.obraria.avvplayer.player.licencing

import ag.obraria.avvplayer.config.AVVLicenceConfig
import ag.obraria.avvplayer.player.error.AVVError
import ag.obraria.avvplayer.player.settings.AVVSettings
import ag.obraria.avvplayer.task.http.AVVHttpRequest
import ag.obraria.avvplayer.task.http.AVVPostRequestData
import ag.obraria.avvplayer.task.http.AVVRequestDef
import ag.obraria.avvplayer.util.AVVLog

import android.content.Context

import io.reactivex.rxjava3.core.Completable

import org.json.JSONObject

/**
 * The player licence check. A positive result stored by [LicencePrefs] counts for
 * [AVVSettings.licenceValidityMs]; otherwise the app's licence key and domain (its strings
 * `player_licence_key` and `player_licence_domain`) are sent to the check url that [LicenceUrl]
 * picks, and the answer is stored. Anything but a valid licence fails with NoValidLicence.
 */
class LicenceCheck(private val context: Context) {

    /**
     * Runs on subscription, on the subscriber's thread; blockingFirst in requestLicence blocks
     * that thread.
     */
    fun check(licenceConfig: AVVLicenceConfig): Completable = Completable.fromAction {
        val now = AVVSettings.getInstance().currentTimeMillis()
        val cached = LicencePrefs.get(context)
        // A stored result is reused only if it is valid, not dated in the future and younger than
        // the validity. Checked at 1000, now 5000 and validity 10000 reuses it.
        if (cached.valid && now >= cached.checkedAt && now - cached.checkedAt < AVVSettings.getInstance().licenceValidityMs) {
            return@fromAction
        }
        // Any exception during the request gives an unsaved invalid licence carrying the exception
        // message, so the next check asks the server again.
        val licence = try {
            requestLicence(licenceConfig, now).also { LicencePrefs.save(context, it) }
        } catch (e: Exception) {
            Licence(now, false, e.message ?: "")
        }
        AVVLog.d(TAG, licence.toString())
        if (!licence.valid) {
            // Thrown inside fromAction, this becomes the Completable's error.
            throw AVVError.create(AVVError.Type.NoValidLicence, licence.message, -1)
        }
    }

    private fun requestLicence(licenceConfig: AVVLicenceConfig, now: Long): Licence {
        val key = appString("player_licence_key")
        val domain = appString("player_licence_domain")
        val checkUrl = LicenceUrl(licenceConfig.domainValidationUrl, licenceConfig.url)
            .get(domain.ifEmpty { null })
            .blockingFirst()
        val body = JSONObject().put("key", key).put("domain", domain).put("package", context.packageName)
        val response = AVVHttpRequest(AVVRequestDef(checkUrl, AVVPostRequestData(body = body))).load()
        // An unparsable body counts as invalid with an empty message, and a valid body still fails
        // without an OK status.
        val (valid, message) = response.parseBody(LicenceValidationResponseParser()) ?: Pair(false, "")
        return Licence(now, valid && response.isStatusOk, message)
    }

    private fun appString(name: String): String {
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        // getIdentifier returns 0 when the app has no such string, which gives an empty value.
        return if (id != 0) context.getString(id) else ""
    }

    companion object {
        private const val TAG = "Licence"
    }
}
