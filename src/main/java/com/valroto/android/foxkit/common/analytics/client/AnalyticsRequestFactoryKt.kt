package com.valroto.android.foxkit.common.analytics.client

/**
 * File-private, so only code in this file can read these values.
 */
private const val OS = "Android"
private const val SCHEMA_VERSION = "2.0.0"
