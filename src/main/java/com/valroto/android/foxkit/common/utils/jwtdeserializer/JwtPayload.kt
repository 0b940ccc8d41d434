package com.valroto.android.foxkit.common.utils.jwtdeserializer

import java.util.Collections
import java.util.Date
import kotlin.collections.emptyList

/**
 * The Payload class holds the Claims represented by the JWT claimMap.
 *
 * @param claimMap the Claims mapping obtained from the JWT data.
 */
class JwtPayload(
    val pid: String? = null,
    val uid: String? = null,
    val sdc: String? = null,
    val atype: String? = null,
    val dtype: String? = null,
    val utype: String? = null,
    val mvpdid: String? = null,
    val sid: String? = null,
    val iss: String? = null,
    val sub: String? = null,
    val jti: String? = null,
    val ver: Int? = null,
    val exp: Date? = null,
    val nbf: Date? = null,
    val iat: Date? = null,
    val aud: List<String> = emptyList(),
    claimMap: Map<String, Claim>
) {

    /**
     * Claims present on the token indexed by their names.
     */
    val claimMap: Map<String, Claim> = Collections.unmodifiableMap(claimMap)

    /**
     * Returns a Claim with the given name or an 'instance' of [BaseClaim]
     * when the claim wasn't found in the Claims map.
     *
     * @param name claim name whose associated Claim instance should be returned.
     */
    fun claimByName(name: String): Claim {
        // The lookup uses the exact claim name. The map is a read-only view, so later changes to
        // the map passed to the constructor still show here.
        val claim = claimMap[name]
        // A missing claim yields a new BaseClaim instead of null, so callers never need a null
        // check.
        return claim ?: BaseClaim()
    }
}
