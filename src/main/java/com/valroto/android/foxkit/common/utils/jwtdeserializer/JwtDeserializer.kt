/*
 * Converts a decoded JWT payload JSON object into a JwtPayload for the Gson instance built in Jwt.
 * Known claim names are read into typed fields, with seconds-based times turned into Dates and aud
 * normalized to a list. Every top-level entry, known or not, is also wrapped in ClaimImpl for
 * lookup by name. The constants at the end name those claim keys.
 */
package com.valroto.android.foxkit.common.utils.jwtdeserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Date

class JwtDeserializer : JsonDeserializer<JwtPayload> {

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): JwtPayload {
        // A JSON array, primitive or null payload is rejected before any field is read.
        if (json.isJsonNull || !json.isJsonObject) {
            throw DecodeException("The token's payload had an invalid JSON format.")
        }
        val payloadObject = json.asJsonObject
        val pid = getString(payloadObject, "pid")
        val uid = getString(payloadObject, "uid")
        val sdc = getString(payloadObject, "sdc")
        val atype = getString(payloadObject, "atype")
        val dtype = getString(payloadObject, "dtype")
        val utype = getString(payloadObject, "utype")
        val mvpdid = getString(payloadObject, "mvpdid")
        val sid = getString(payloadObject, "sid")
        val iss = getString(payloadObject, "iss")
        val sub = getString(payloadObject, "sub")
        val jti = getString(payloadObject, "jti")

        val ver = getInt(payloadObject, "ver")
        val exp = getDate(payloadObject, "exp")
        val nbf = getDate(payloadObject, "nbf")
        val iat = getDate(payloadObject, "iat")
        val aud = getStringOrArray(payloadObject, "aud")

        val claims = hashMapOf<String, Claim>()

        // Known claims are included too, so the map holds exactly the object's top-level keys.
        for (entry in payloadObject.entrySet()) {
            claims[entry.key] = ClaimImpl(entry.value)
        }

        return JwtPayload(
            pid,
            uid,
            sdc,
            atype,
            dtype,
            utype,
            mvpdid,
            sid,
            iss,
            sub,
            jti,
            ver,
            exp,
            nbf,
            iat,
            aud,
            claims
        )
    }

    /**
     * Accepts either form: "aud":"x" gives [x], ["x","y"] gives both, and a missing key gives an
     * empty list rather than null.
     */
    private fun getStringOrArray(payloadObject: JsonObject, claimName: String): List<String> {
        return if (payloadObject.has(claimName)) {
            val jsonElement = payloadObject[claimName]
            if (jsonElement.isJsonArray) {
                val array = jsonElement.asJsonArray
                val result = ArrayList<String>(array.size())
                for (i in 0 until array.size()) {
                    result.add(array.get(i).asString)
                }
                return result
            } else {
                listOf(jsonElement.asString)
            }
        } else emptyList()
    }

    private fun getDate(payloadObject: JsonObject, claimName: String): Date? {
        return if (!payloadObject.has(claimName)) {
            // Claims hold seconds, so 1500 becomes Date(1500000) in milliseconds.
            null
        } else Date(payloadObject[claimName].asLong * 1000)
    }

    private fun getString(payloadObject: JsonObject, claimName: String): String? {
        // has() is true for a key set to JSON null, and asString on null, an object or a
        // multi-element array throws, which Jwt.parseJson reports as a DecodeException.
        return if (!payloadObject.has(claimName)) {
            null
        } else payloadObject[claimName].asString
    }

    private fun getInt(payloadObject: JsonObject, claimName: String): Int? {
        return if (!payloadObject.has(claimName)) {
            // asInt also parses numeric strings, so "2" and 2 both give 2.
            null
        } else payloadObject[claimName].asInt
    }
}

/**
 * These key names match the strings read in deserialize.
 */
const val AUD: String = "aud"
const val EXP: String = "exp"
const val JTI: String = "jti"
const val ISS: String = "iss"
const val NBF: String = "nbf"
const val IAT: String = "iat"
const val SUB: String = "sub"
const val SID: String = "sid"
const val SDC: String = "sdc"
const val VER: String = "ver"
const val UID: String = "uid"
const val D_TYPE: String = "dtype"
const val A_TYPE: String = "atype"
const val U_TYPE: String = "utype"
const val MVPD_ID: String = "mvpdid"
const val PID: String = "pid"
