/*
 * Retrofit declaration of one POST to users/export/ids, where callers supply the Authorization
 * header value and a raw request body.
 */
package ag.obraria.ott.core

import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface BrazeApi {
    @POST("users/export/ids")
    fun exportUser(
        @Header(value = "Authorization") authorization: String,
        @Body request: RequestBody
    ): Call<ExportUserResponse>
}
