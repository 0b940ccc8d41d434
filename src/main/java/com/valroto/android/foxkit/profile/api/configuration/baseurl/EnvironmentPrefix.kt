/*
 * Environment text placed at the start of a host name. CUSTOM passes any caller string through
 * unchanged, with no separator added.
 */
package com.valroto.android.foxkit.profile.api.configuration.baseurl

sealed class EnvironmentPrefix private constructor(
    val value: String,
) {
    object PROD : EnvironmentPrefix(value = "")
    object STAGE : EnvironmentPrefix(value = "stage-")
    object DEV : EnvironmentPrefix(value = "dev-")
    class CUSTOM(private val customEnvironment: String) : EnvironmentPrefix(value = customEnvironment)
}
