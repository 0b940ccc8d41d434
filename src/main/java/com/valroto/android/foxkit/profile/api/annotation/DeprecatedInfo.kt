package com.valroto.android.foxkit.profile.api.annotation

/**
 * Tells since which version an API is deprecated and whether it is to be removed.
 */
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
annotation class DeprecatedInfo(val since: String, val forRemoval: Boolean = false)
