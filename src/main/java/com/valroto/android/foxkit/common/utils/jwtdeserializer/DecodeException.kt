package com.valroto.android.foxkit.common.utils.jwtdeserializer

/**
 * Thrown when a token or one of its claims cannot be decoded.
 */
class DecodeException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
