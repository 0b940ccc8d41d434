// Stand-in for the Braze SDK (com.braze:android-sdk-*): its service (analytics, push, in-app messages) is
// reached over the network and is not rebuilt here. Events are kept in memory in the order logged (what
// would go to the service), as are the current user's custom attribute arrays.
package com.braze

import android.content.Context
import com.braze.models.outgoing.BrazeProperties

class Braze private constructor() {
    val currentUser: BrazeUser? = BrazeUser()

    /** The custom events logged: name and properties, oldest first. */
    val events: MutableList<Pair<String?, Map<String, Any?>>> = java.util.concurrent.CopyOnWriteArrayList()

    fun logCustomEvent(eventName: String?, properties: BrazeProperties?) {
        events += eventName to (properties?.properties ?: emptyMap())
    }

    companion object {
        private val instance = Braze()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}

class BrazeUser internal constructor() {
    private val arrays = java.util.concurrent.ConcurrentHashMap<String, MutableSet<String>>()

    fun addToCustomAttributeArray(key: String, value: String?): Boolean =
        value != null && arrays.getOrPut(key) { java.util.concurrent.ConcurrentHashMap.newKeySet() }.add(value)

    fun removeFromCustomAttributeArray(key: String, value: String?): Boolean = arrays[key]?.remove(value) == true
}
