/*
 * Service text placed after the environment prefix in a host name. CUSTOM passes any caller string
 * through unchanged, as FTSBaseUrl does with api-sps, and no separator is added between the two
 * prefixes.
 */
package com.valroto.android.foxkit.profile.api.configuration.baseurl

sealed class ServicePrefix private constructor(
    val value: String,
) {
    object ID : ServicePrefix(value = "id")
    object ENT : ServicePrefix(value = "ent")
    object XID : ServicePrefix(value = "xid")
    object AUTH : ServicePrefix(value = "auth")
    object API : ServicePrefix(value = "api")
    object EMPTY : ServicePrefix(value = "")
    class CUSTOM(private val customService: String) : ServicePrefix(value = customService)
}
