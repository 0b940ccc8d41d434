/*
 * Gives Gson the full generic Map<String, Any> type, which erasure drops at runtime.
 */
package com.valroto.android.foxkit.profile.api.client

import com.google.gson.reflect.TypeToken

private class FormUrlEncodedPayloadType : TypeToken<Map<String, Any>>()
