// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics): it reports to Google Play
// services and Google's servers, neither of which is here, so events are accepted and dropped.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {
    fun logEvent(name: String, params: Bundle?) {}

    object Event {
        const val APP_OPEN = "app_open"
        const val LOGIN = "login"
        const val SIGN_UP = "sign_up"
    }

    object Param {
        const val ITEM_ID = "item_id"
        const val ITEM_NAME = "item_name"
        const val ITEM_CATEGORY = "item_category"
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
