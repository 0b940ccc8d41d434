package com.seltatix

import ag.obraria.ott.core.util.OTTLog
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The result of a sign-in sent to the tracking proxy (BTNUserProvider.trackLoginByFox): only
 * logged, the sign-in does not depend on it.
 */
internal class TrackLoginCallback : Callback<JSONObject> {
    override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
        OTTLog.d("TrackLoginCallback", "track login: HTTP ${response.code()}")
    }

    override fun onFailure(call: Call<JSONObject>, t: Throwable) {
        OTTLog.e("TrackLoginCallback", "track login failed: $t")
    }
}
