package com.valroto.android.foxkit.common.configuration

class CommonClientConfigurationProperties {
    var apiKey: String? = null

    /**
     * Stored with a "Bearer " prefix, which is added when missing.
     */
    var jwtAccessToken: String? = null
        set(value) {
            // The check keeps the prefix from doubling, so "abc" and "Bearer abc" both store
            // "Bearer abc". Null stays null.
            field = value?.let { if (it.startsWith("Bearer ")) it else "Bearer $it" }
        }
    var refreshToken: String? = null
    var idToken: String? = null
    var tokenExpiration: Long? = null
    var appName: String? = null
    var appVersion: String? = null

    /**
     * Stored with a trailing "/" and an http(s) scheme, https when none is given.
     */
    var baseUrl: String? = null
        set(value) {
            field = value?.let { url ->
                (if (url.endsWith("/")) {
                    url
                } else {
                    "$url/"
                }).let { urlWithEndingBackSlash ->
                    if (urlWithEndingBackSlash.startsWith("http://") ||
                        urlWithEndingBackSlash.startsWith("https://")
                    ) {
                        urlWithEndingBackSlash
                    } else {
                        "https://$urlWithEndingBackSlash"
                    }
                }
            }
        }

    var debugMode: Boolean? = null

    var connectTimeout: Long? = null
}
