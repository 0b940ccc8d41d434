/*
 * Gson deserializer that reads a JSON array into a list of elements of the given item class, then
 * wraps that list with the supplied constructor function to produce the container type.
 */
package com.valroto.android.foxkit.common.deserializer

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class ListContainerDeserializer<I, C : EmptyStateInfo>(
    private val itemsType: Class<I>,
    private val containerConstructor: (List<I>) -> C,
) :
    JsonDeserializer<C> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): C {
        val responseArray = json?.asJsonArray
        val type = TypeToken.getParameterized(List::class.java, itemsType)
        // When the context is null, an empty list is used, so a container is still returned.
        val list = context?.deserialize<List<I>>(responseArray, type.type) ?: ArrayList()
        return containerConstructor(list)
    }
}
