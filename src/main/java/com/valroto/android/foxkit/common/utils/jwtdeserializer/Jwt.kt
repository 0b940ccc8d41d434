/*
 * Parses a JWT string into a header map, payload claims and a raw signature during construction,
 * then serves read-only getters over the parsed JwtPayload. The constructor strips a Bearer
 * prefix, splits on dots, Base64-decodes the first two parts and parses them with a Gson that
 * routes JwtPayload through JwtDeserializer; a parse failure throws DecodeException, so
 * construction fails. Parceling writes only the sanitized token, and rebuilding runs the whole
 * decode again.
 */
package com.valroto.android.foxkit.common.utils.jwtdeserializer

import android.os.Parcel
import android.os.Parcelable
import com.valroto.android.foxkit.common.logger.Logger
import com.valroto.android.foxkit.common.utils.Utils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Date

class Jwt(token: String) : Parcelable {

    private val originalToken: String = token
    private val validatedToken: String
    private var rawSignature: String? = null
    private var payload: JwtPayload? = null
    private var header: Map<String, String> = emptyMap()

    companion object CREATOR : Parcelable.Creator<Jwt> {
        // This is a getter, so each access builds a new Gson with the JwtDeserializer adapter
        // registered.
        val gson: Gson
            get() = GsonBuilder()
                .registerTypeAdapter(JwtPayload::class.java, JwtDeserializer())
                .create()

        override fun createFromParcel(parcel: Parcel): Jwt? {
            // A null string in the parcel yields a null Jwt instead of an instance built from an
            // empty token.
            val token = parcel.readString() ?: return null
            return Jwt(token)
        }

        override fun newArray(size: Int): Array<Jwt?> {
            return arrayOfNulls(size)
        }
    }

    init {
        val token = sanitizeJwtToken(token)
        decode(token)
        validatedToken = token
    }

    fun getSignature(): String {
        return rawSignature ?: ""
    }

    fun getProjectId(): String? {
        return payload?.pid
    }

    fun getUserId(): String? {
        return payload?.uid
    }

    fun getRegion(): String? {
        return payload?.sdc
    }

    fun getAuthType(): String? {
        return payload?.atype
    }

    fun getDeviceType(): String? {
        return payload?.dtype
    }

    fun getUserType(): String? {
        return payload?.utype
    }

    fun getMvpdId(): String? {
        return payload?.mvpdid
    }

    fun getSessionId(): String? {
        return payload?.sid
    }


    fun getIssuer(): String? {
        return payload?.iss
    }

    fun getSubject(): String? {
        return payload?.sub
    }

    fun getId(): String? {
        return payload?.jti
    }

    fun getVersion(): Int? {
        return payload?.ver
    }

    fun getExpiresAt(): Date? {
        return payload?.exp
    }

    fun getNotBefore(): Date? {
        return payload?.nbf
    }

    fun getIssuedAt(): Date? {
        return payload?.iat
    }

    fun getAudience(): List<String>? {
        return payload?.aud
    }

    fun getHeader(): Map<String, String> {
        return header
    }

    /**
     * Only the listed standard names are converted, each to a fixed type, so exp gives a Date and
     * ver an Int; any other name gives null even when it is present, and getClaims exposes those
     * raw Claim values.
     */
    fun getClaim(name: String): Any? {
        return payload?.claimByName(name)?.run {
            when (name) {
                "ver" -> asInt()
                "exp", "iat", "nbf" -> asDate()
                "aud" -> asList()
                "pid", "uid", "sdc", "atype", "dtype", "utype", "mvpdid", "sid", "iss", "sub", "jti" -> asString()
                else -> null
            }
        }
    }

    fun getClaims(): Map<String, Claim>? {
        return payload?.claimMap
    }

    /**
     * With a leeway of 60 the token counts as expired only once now minus 60000 ms is past exp; a
     * token without exp is never expired.
     */
    fun isExpired(leewayInSeconds: Long): Boolean {
        val nowInMillis = System.currentTimeMillis()
        val leewayInMillis = leewayInSeconds * 1000
        val expInMillis = getExpiresAt()?.time ?: return false
        return nowInMillis - leewayInMillis > expInMillis
    }

    override fun toString(): String {
        return validatedToken
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(validatedToken)
    }

    private fun decode(token: String) {
        val duringSplit = splitToken(token)
        val headerType = object : TypeToken<Map<String, String>>() {}.type

        // Looping over the actual part count tolerates tokens with fewer than three parts, leaving
        // payload null so getters return null; parts after the third are ignored.
        for (i in duringSplit.indices) {
            when (i) {
                0 -> {
                    val decodedString = Utils.decodeFromBase64(duringSplit[0])
                    header = parseJson(decodedString, headerType)
                }
                1 -> {
                    val decodedString = Utils.decodeFromBase64(duringSplit[1])
                    payload = parseJson(decodedString, JwtPayload::class.java)
                }
                2 -> {
                    rawSignature = duringSplit[2]
                }
            }
        }
    }

    private fun splitToken(token: String): Array<String> {
        var parts: Array<String> = token.split(".").toTypedArray()
        if (parts.size == 2 && token.endsWith(".")) {
            //Tokens with alg='none' have empty String as Signature.
            parts = arrayOf(parts[0], parts[1], "")
        }

        // This is only logged; decoding still proceeds with whatever parts exist.
        if (parts.size != 3) {
            val errorDescription =
                "WARNING: A valid JWT token generally has 3 parts. This token only has ${parts.size} parts."

            Logger.i("Common", errorDescription)
        }

        return parts
    }

    private fun sanitizeJwtToken(token: String?): String {
        // Bearer abc splits into an empty string and " abc", so abc is kept; tokens without the
        // prefix pass through unchanged.
        if (token?.startsWith("Bearer") == true) {
            return token.split("Bearer")[1].trim()
        }
        return token ?: ""
    }

    private fun <T> parseJson(json: String, tClass: Type?): T {
        return try {
            gson.fromJson(json, tClass)
        } catch (e: Exception) {
            throw DecodeException("The token's payload had an invalid JSON format. \nToken: $originalToken", e)
        }
    }
}

private const val BEARER: String = "Bearer"
