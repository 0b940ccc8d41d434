/*
 * Holds the key string under which the session id is stored.
 */
package ag.obraria.ott.core

object SharedPreferencesKeys {

    const val SESSION_ID: String = "session_id"
}
