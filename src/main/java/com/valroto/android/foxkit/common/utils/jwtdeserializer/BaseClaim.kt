package com.valroto.android.foxkit.common.utils.jwtdeserializer

import java.util.Date

/**
 * The claim of a name the token does not hold: every accessor returns null.
 */
internal open class BaseClaim : Claim {
    override fun asBoolean(): Boolean? = null
    override fun asInt(): Int? = null
    override fun asDouble(): Double? = null
    override fun asLong(): Long? = null
    override fun asString(): String? = null
    override fun asDate(): Date? = null
    override fun asList(): List<String>? = null
}
