package com.valroto.android.foxkit.common.utils.jwtdeserializer

/**
 * Scheme word without a trailing space, unlike the prefix constant in the configuration package.
 */
private const val BEARER: String = "Bearer"
