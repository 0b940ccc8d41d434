/*
 * Holds one user's id, email and names, plus their currency, locale and country settings.
 */
package ag.obraria.android.spott.cleeng.api

data class CleengUserData(
    val id: String,
    val email: String,
    val displayName: String,
    val firstName: String,
    val lastName: String,
    val currency: String,
    val locale: String,
    val country: String
)
