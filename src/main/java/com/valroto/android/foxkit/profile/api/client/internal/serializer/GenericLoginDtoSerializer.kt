/*
 * Writes a GenericLoginDto to JSON with its receipts regrouped under a store key. A plain Gson
 * first turns the DTO into a tree, and the reflectively written receipts field is dropped. The
 * list is then re-added through the caller's context, inside an object named after the first
 * receipt's store.
 */
package com.valroto.android.foxkit.profile.api.client.internal.serializer

import com.valroto.android.foxkit.profile.api.client.internal.model.GenericLoginDto
import com.valroto.android.foxkit.profile.api.model.Receipt
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class GenericLoginDtoSerializer: JsonSerializer<GenericLoginDto> {
    @Throws(JsonParseException::class)
    override fun serialize(src: GenericLoginDto?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        // A plain Gson writes the fields reflectively, without coming back through this
        // serializer.
        val gson = Gson()
        val result = gson.toJsonTree(src).asJsonObject
        result?.remove("receipts")

        // With no receipts, the output has no receipts key at all.
        if (src != null && src.receipts.isNotEmpty()) {
            val receipt = src.receipts.first()
            // Only the first receipt picks the key, and the object still holds every receipt; e.g.
            // a first PlayStoreReceipt yields {"receipts":{"playstore":[...]}}.
            val receiptName = when (receipt) {
                is Receipt.AppStoreReceipt -> "appstore"
                is Receipt.PlayStoreReceipt -> "playstore"
                is Receipt.AmazonStoreReceipt -> "amazonstore"
                is Receipt.MockStoreReceipt -> "mockstore"
            }
            val jsonObject = JsonObject()
            jsonObject.add(receiptName, context?.serialize(src.receipts))
            result?.add("receipts", jsonObject)
        }

        return result as JsonElement
    }
}
