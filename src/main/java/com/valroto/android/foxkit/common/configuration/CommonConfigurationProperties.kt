/*
 * Defines a file-private constant holding the "Bearer " prefix string.
 */
package com.valroto.android.foxkit.common.configuration

private const val BEARER = "Bearer "
