/*
 * Lists the host names inserted into the centralized URL template, plus a caller-supplied name and
 * a fixed one for CustomUrl.
 */
package com.valroto.android.foxkit.profile.api.client

sealed class CentralizedHost(val host: String) {
    object Id : CentralizedHost("id")
    object Ent : CentralizedHost("ent")
    object Xid : CentralizedHost("xid")
    class Custom(host: String) : CentralizedHost(host)
    object CustomUrl : CentralizedHost("")
}
