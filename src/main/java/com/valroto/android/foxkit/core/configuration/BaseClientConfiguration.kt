package com.valroto.android.foxkit.core.configuration

/**
 * Every property is nullable, so an implementation may leave any of them unset. Callers must
 * handle null for tokens, URL, timeout and the debug flag alike.
 */
abstract class BaseClientConfiguration {

    /**
     * The value of API key
     */
    abstract var apiKey: String?

    /**
     * The application name making connecting to the server.
     */
    abstract var appName: String?

    /**
     * The application version number
     */
    abstract var appVersion: String?

    /**
     * The identity token as a JWT string.
     */
    abstract var idToken: String?

    /**
     * The base URL of the server.
     */
    abstract var baseUrl: String?

    /**
     * The access token as a JWT string.
     */
    abstract var jwtAccessToken: String?

    /**
     * The refresh token as a JWT string.
     */
    abstract var refreshToken: String?

    /**
     * The expiration time of the jwtAccessToken.
     */
    abstract var tokenExpiration: Long?

    /**
     * Determines the request timeout of HTTP requests made by the client.
     */
    abstract var connectTimeout: Long?

    /**
     * Enables debug mode for network calls.
     */
    abstract var debugMode: Boolean?
}
