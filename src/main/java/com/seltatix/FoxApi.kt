/*
 * Declares one Retrofit POST call that sends a raw body to users/track.
 */
package com.seltatix

import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface FoxApi {
  @POST("brazeproxy/v1/users/track")
  fun trackUser(@Body request: RequestBody): Call<JSONObject>
}
