/*
 * Holds whether access is granted, with an optional grant type and expiry.
 */
package ag.obraria.android.spott.cleeng.api

data class CleengAccess (
    val accessGranted: Boolean,
    val grantType: String?,
    val expiresAt: Long?
)
