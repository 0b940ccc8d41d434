package com.valroto.android.foxkit.common.utils.jwtdeserializer

import com.google.gson.JsonElement
import java.util.Date

/**
 * A claim over its raw JSON value, converted only when an accessor is called. A primitive that
 * does not convert gives null; dates are seconds since the epoch.
 */
internal class ClaimImpl(private val value: JsonElement) : BaseClaim() {

    private fun <T> primitive(read: (JsonElement) -> T): T? =
        if (value.isJsonPrimitive) runCatching { read(value) }.getOrNull() else null

    override fun asBoolean(): Boolean? = primitive { it.asBoolean }
    override fun asInt(): Int? = primitive { it.asInt }
    override fun asDouble(): Double? = primitive { it.asDouble }
    override fun asLong(): Long? = primitive { it.asLong }
    override fun asString(): String? = primitive { it.asString }
    override fun asDate(): Date? = asLong()?.let { Date(it * 1000) }

    override fun asList(): List<String>? = when {
        value.isJsonArray -> try {
            value.asJsonArray.map { it.asString }
        } catch (e: Exception) {
            throw DecodeException("Failed to decode claim as list", e)
        }
        value.isJsonPrimitive -> listOf(value.asString)
        else -> null
    }
}
