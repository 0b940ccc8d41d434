/*
 * Key names used when storing values in shared preferences.
 */
package ag.obraria.android.spott

object SharedPreferencesKeys {
    const val SESSION_ID = "session_id"
}
