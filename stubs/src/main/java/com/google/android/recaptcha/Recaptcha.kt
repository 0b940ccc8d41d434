// Stand-in for reCAPTCHA Enterprise for Android (com.google.android.recaptcha, not served by a registry
// here): Google's verification service is not here. A client is given for any non-blank site key, and
// each action gets a fresh one-time token, which only a backend (here the OTT stand-in) judges.
package com.google.android.recaptcha

import android.app.Application
import java.util.UUID

object Recaptcha {
    suspend fun fetchClient(application: Application, siteKey: String): RecaptchaClient {
        if (siteKey.isBlank()) throw RecaptchaException("invalid site key")
        return object : RecaptchaClient {
            override suspend fun execute(action: RecaptchaAction, timeout: Long): Result<String> =
                Result.success("${action.action}.${UUID.randomUUID()}")
        }
    }
}

interface RecaptchaClient {
    suspend fun execute(action: RecaptchaAction, timeout: Long = 10000L): Result<String>
}

class RecaptchaAction private constructor(val action: String) {
    companion object {
        @JvmField val LOGIN = RecaptchaAction("login")
        @JvmField val SIGNUP = RecaptchaAction("signup")
    }
}

class RecaptchaException(message: String) : Exception(message)
