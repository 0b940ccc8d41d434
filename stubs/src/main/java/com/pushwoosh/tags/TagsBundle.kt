// Stand-in for Pushwoosh's device tags (com.pushwoosh.tags): see com.pushwoosh.Pushwoosh.
package com.pushwoosh.tags

class TagsBundle internal constructor(private val values: Map<String, Any>) {
    fun getList(key: String): List<String>? = (values[key] as? List<*>)?.map { it.toString() }

    internal operator fun plus(other: TagsBundle) = TagsBundle(values + other.values)

    class Builder {
        private val values = linkedMapOf<String, Any>()

        fun putList(key: String, value: List<String>) = apply { values[key] = value.toList() }
        fun build() = TagsBundle(values.toMap())
    }
}
