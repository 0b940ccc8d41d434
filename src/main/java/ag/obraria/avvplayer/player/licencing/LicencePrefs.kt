/*
 * Stores a single Licence per app as a JSON string under one key, in a private preferences file
 * named after the package.
 */
package ag.obraria.avvplayer.player.licencing

import android.content.Context

class LicencePrefs {

    companion object {

        private fun getPrefName(context: Context) = "${context.packageName}.settings.AVVLicence"

        private const val key = "setting-licence-check-result"

        fun save(context: Context, licence: Licence) {
            val editor = context.getSharedPreferences(getPrefName(context), Context.MODE_PRIVATE).edit()
            editor.putString(key, licence.toSettings())
            editor.apply()
        }

        /**
         * With nothing saved yet, returns an invalid licence checked at time 0, the same values
         * fromSettings gives for unreadable data.
         */
        fun get(context: Context): Licence {
            return context.getSharedPreferences(getPrefName(context), Context.MODE_PRIVATE).getString(key, null)
                ?.let {
                    Licence.fromSettings(it)
                } ?: Licence(0L, false)
        }
    }
}
