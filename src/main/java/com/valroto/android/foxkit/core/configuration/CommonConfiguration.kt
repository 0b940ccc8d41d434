/*
 * Defines a file-private constant holding the "Bearer " prefix, trailing space included.
 */
package com.valroto.android.foxkit.core.configuration

private const val BEARER = "Bearer "
