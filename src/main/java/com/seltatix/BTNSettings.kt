/*
 * Persists a token, a US privacy consent string and a profile-registered flag in a private
 * SharedPreferences file named after the package. Each setter writes asynchronously through the
 * edit extension, and each getter returns null or false when nothing is stored.
 */
package com.seltatix

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class BTNSettings(
  context: Context
) {
  private val sharedPreferences: SharedPreferences =
    context.getSharedPreferences("${context.packageName}", Context.MODE_PRIVATE)

  /**
   * Assigning null stores null under the key, which SharedPreferences treats as removing it.
   */
  var token: String?
    get() = sharedPreferences.getString(TOKEN, null)
    set(token) = sharedPreferences.edit {
      putString(TOKEN, token)
    }
  fun removeToken() = sharedPreferences.edit {
    remove(TOKEN)
  }

  fun getUsPrivacyConsent(): String? = sharedPreferences.getString(US_PRIVACY_CONSENT, null)
  fun setUsPrivacyConsent(consent: String?) = sharedPreferences.edit {
    putString(US_PRIVACY_CONSENT, consent)
  }

  fun getFoxProfileRegistered(): Boolean = sharedPreferences.getBoolean(FOX_PROFILE_REGISTERED, false)
  fun setFoxProfileRegistered(registered: Boolean) = sharedPreferences.edit {
    putBoolean(FOX_PROFILE_REGISTERED, registered)
  }

  companion object {
    private const val TOKEN = "token"
    private const val US_PRIVACY_CONSENT = "us_privacy_consent"
    private const val FOX_PROFILE_REGISTERED = "fox_profile_registered"
  }
}
