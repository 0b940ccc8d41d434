/*
 * Describes a POST request whose body is multipart form fields, a JSON string, or raw text with a
 * content type the caller gives. The constructor picks the BodyType and fixes it. Only the store
 * that matches bodyType is used: postParams for MULTIPART, postBody otherwise. requestBody is
 * rebuilt on every read, so edits made through the edit methods show up in the next body built.
 */
package ag.obraria.avvplayer.task.http

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject

class AVVPostRequestData : AVVRequestData {

    override val method = "POST"

    // MULTIPART is used as default
    val bodyType: BodyType
    /**
     * MULTIPART and JSON use their BodyType name here; OTHER uses the caller's string instead of
     * its empty name.
     */
    override val contentType: String?
    private var postParams: Map<String, String> = mutableMapOf()
    private var postBody: String? = null

    override val requestBody: RequestBody?
        get() = buildRequestBody()

    constructor() : super(mutableMapOf()) {
        this.bodyType = BodyType.MULTIPART
        this.contentType = bodyType.typeName
    }

    constructor(headers: Map<String, String> = mutableMapOf()) : super(headers) {
        this.bodyType = BodyType.MULTIPART
        this.contentType = bodyType.typeName
    }

    constructor(headers: Map<String, String> = mutableMapOf(), params: Map<String, String> = mutableMapOf()) : super(headers) {
        this.bodyType = BodyType.MULTIPART
        this.contentType = bodyType.typeName
        this.postParams = params
    }

    constructor(headers: Map<String, String> = mutableMapOf(), body: JSONObject) : super(headers) {
        this.bodyType = BodyType.JSON
        this.contentType = bodyType.typeName
        this.postBody = body.toString()
    }

    constructor(headers: Map<String, String> = mutableMapOf(), contentType: String, body: String) : super(headers) {
        this.bodyType = BodyType.OTHER
        this.contentType = contentType
        this.postBody = body
    }

    private fun buildRequestBody(): RequestBody? {
        return when (bodyType) {
            BodyType.MULTIPART -> buildMultipartBody()
            // JSON needs no builder of its own, since its text is sent with the application/json
            // media type.
            BodyType.JSON -> buildOtherBody()
            BodyType.OTHER -> buildOtherBody()
        }
    }

    private fun buildOtherBody(): RequestBody? {
        // Gives no body when postBody is null; a null contentType gives a body with no media type.
        return postBody?.toRequestBody(contentType?.toMediaType())
    }

    private fun buildMultipartBody(): RequestBody {
        if (postParams.isEmpty()) {
            // OkHttp's MultipartBody.Builder will not build without parts, so an empty parameter
            // map sends an empty body instead.
            return "".toRequestBody(null)
        }

        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        for (param in postParams.entries) {
            builder.addFormDataPart(param.key, param.value)
        }
        return builder.build()
    }

    @Throws(JSONException::class)
    fun editJSONPostBody(callback: EditJsonBodyCallback) {
        if (bodyType == BodyType.JSON) {
            // Parses the stored text, lets the callback change it and keeps the string it returns;
            // in other modes the call does nothing.
            postBody = callback.edit(JSONObject(postBody))
        }
    }

    fun editMultiPartPostBody(callback: EditMultiPartBodyCallback) {
        if (bodyType == BodyType.MULTIPART) {
            postParams = callback.edit(postParams)
        }
    }

    @Deprecated(message = "use #editMultiPartPostBody instead")
    fun addPostParameters(params: Map<String, String>) {
        if (bodyType == BodyType.MULTIPART) {
            // On duplicate keys the new value wins: {a=1} plus {a=2, b=3} gives {a=2, b=3}.
            postParams = postParams + params
        }
    }

    override fun printBody(): String {
        return when (bodyType) {
            BodyType.MULTIPART -> printParams(postParams)
            BodyType.JSON -> postBody ?: ""
            BodyType.OTHER -> postBody ?: ""
        }
    }

    enum class BodyType(val typeName: String) {
        MULTIPART("multipart/form-data"),
        JSON("application/json"),
        OTHER("")
    }

    interface EditJsonBodyCallback {
        @Throws(JSONException::class)
        fun edit(postBody: JSONObject): String
    }

    interface EditMultiPartBodyCallback {
        fun edit(postParams: Map<String, String>): Map<String, String>
    }

}
