// Stand-in for Braze's event properties (com.braze.models.outgoing): see com.braze.Braze.
package com.braze.models.outgoing

class BrazeProperties {
    internal val properties = linkedMapOf<String, Any?>()

    fun addProperty(key: String, value: Any?) = apply { properties[key] = value }
}
