package com.valroto.android.foxkit.common.utils.jwtdeserializer

import java.util.Date

/**
 * A single value from a decoded token payload, read through typed accessors. The accessors return
 * null when the value is missing or not convertible. Only asList declares DecodeException.
 */
interface Claim {

    /**
     * Gets the Claim as a Boolean. If the value is not convertible to a Boolean type or the value is not assigned to
     * this Claim, this method will return null.

     * @return the value as a Boolean or null.
     */
    fun asBoolean(): Boolean?

    /**
     * Gets the Claim as an Integer. If the value is not convertible to an Integer or the value is not assigned to
     * this Claim, this method will return null.

     * @return the value as an Integer or null.
     */
    fun asInt(): Int?

    /**
     * Gets the Claim as an Double. If the value is not convertible to a Double or the value is not assigned to
     * this Claim, this method will return null.

     * @return the value as a Double or null.
     */
    fun asDouble(): Double?

    /**
     * Gets the Claim as a Long. If the value is not convertible to a Long or the value is not assigned to
     * this Claim, this method will return null.

     * @return the value as a Long or null.
     */
    fun asLong(): Long?


    /**
     * Gets the Claim as a String. If the value is not convertible to a String or the value is not assigned to
     * this Claim, this method will return null.

     * @return the value as a String or null.
     */
    fun asString(): String?

    /**
     * Gets the Claim as Date.
     * @return the value as a Date or null.
     */
    fun asDate(): Date?

    /**
     * Returns this Claim as a list of String.
     * @return a list representation of this Claim.
     */
    @Throws(DecodeException::class)
    fun asList(): List<String>?
}
