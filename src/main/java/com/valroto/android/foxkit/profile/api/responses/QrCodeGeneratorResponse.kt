/*
 * Holds an optional Bitmap; isEmpty is true while bitmap is null, and toJsonString serialises the
 * object with a freshly built default Gson.
 */
package com.valroto.android.foxkit.profile.api.responses

import android.graphics.Bitmap
import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.GsonBuilder

data class QrCodeGeneratorResponse(
    var bitmap: Bitmap? = null,
) : EmptyStateInfo {
    override fun isEmpty(): Boolean =
        this == EMPTY

    companion object {
        val EMPTY = QrCodeGeneratorResponse()
    }

    fun toJsonString(): String {
        return GsonBuilder().create().toJson(this, QrCodeGeneratorResponse::class.java)
    }
}
