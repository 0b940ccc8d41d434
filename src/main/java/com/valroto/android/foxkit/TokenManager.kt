/*
 * Stores OAuth-style tokens in a private SharedPreferences file and refreshes them on demand,
 * serialising concurrent refreshes so only one runs at a time. Callers read tokens through
 * properties that go straight to preferences. They call getFreshAccessToken or runWithAccessToken,
 * which fall through to tryRefresh. tryRefresh loops over internalRefreshTokenResult under the
 * RetryHandler's control and then reports to the Listener. A refresh uses a Refresher if one is
 * set or was persisted by setRefresher, and otherwise refreshTokenLambda. Its new tokens are
 * written by saveTokens, and refreshCount lets callers queued on the mutex skip a duplicate
 * refresh.
 */
package com.valroto.android.foxkit

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

import com.google.gson.Gson

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * storageName is appended to a fixed prefix to form the preferences file name, so two managers
 * with different names keep separate tokens and refreshers.
 */
class TokenManager(
    context: Context,
    storageName: String,
    var refreshOnExpire: Boolean = true,
    var refreshOnAuthError: Boolean = true,
    val listener: Listener? = null,
    val retryHandler: RetryHandler = NoRetryHandler()
) {
    /**
     * Used only when no Refresher is set or restorable; it receives the stored refresh token as
     * read before the refresh lock was taken.
     */
    var refreshTokenLambda: (suspend (String) -> Tokens)? = null
    private var refresher: Refresher? = null

    private val gson = Gson()
    /**
     * Guards the whole refresh step in internalRefreshTokenResult; refreshCount is only
     * incremented while it is held.
     */
    private val refreshInProgress = Mutex(false)
    /**
     * Counts successful refreshes made by this instance, not persisted; comparing it before and
     * after acquiring the lock detects that a queued caller's refresh is already done.
     */
    private var refreshCount = 0

    private val preferences: SharedPreferences

    init {
        preferences = context.getSharedPreferences("foxkit_tokens_v1_$storageName", Context.MODE_PRIVATE)
    }

    /**
     * Persists the refresher's class name and Gson state so internalRefreshTokenResult can rebuild
     * it after a restart; passing null removes both keys as well as the in-memory instance.
     */
    fun setRefresher(refresher: Refresher?) {
        if (refresher != null) {
            val name = refresher::class.qualifiedName
            val json = gson.toJson(refresher)
            preferences.edit().putString("refresherClass", name).putString("refresherState", json).apply()
        }
        else {
            preferences.edit().remove("refresherClass").remove("refresherState").apply()
        }
        this.refresher = refresher
    }

    var accessToken: String?
        get() {
            return preferences.getString("accessToken", null)
        }
        set(value) {
            preferences.edit().putString("accessToken", value).apply()
        }

    var refreshToken: String?
        get() {
            return preferences.getString("refreshToken", null)
        }
        set(value) {
            preferences.edit().putString("refreshToken", value).apply()
        }

    /**
     * Epoch milliseconds, compared against System.currentTimeMillis; 0, the default when nothing
     * is stored, means no expiry is known.
     */
    var tokenExpiration: Long
        get() {
            return preferences.getLong("tokenExpiration", 0)
        }
        set(value) {
            preferences.edit().putLong("tokenExpiration", value).apply()
        }

    val isTokenExpired: Boolean
        get() {
            // Example: expiration 1000 and now 1001 gives true; expiration 0 always gives false,
            // so tokens without a stored expiry are never refreshed here.
            return (tokenExpiration > 0 && System.currentTimeMillis() > tokenExpiration)
        }

    fun needsRefreshOnExpire(): Boolean {
        return isTokenExpired && refreshOnExpire
    }

    /**
     * Returns the stored token with a null result when not expired; otherwise refreshes and
     * returns null as the token if the refresh failed, with the result explaining why.
     */
    suspend fun getFreshAccessToken(): Pair<String?, RefreshTokenResult?> {
        if (!isTokenExpired)
            return Pair(accessToken, null)
        var refreshTokenResult = tryRefresh()
        return Pair(if (refreshTokenResult.success) accessToken else null, refreshTokenResult)
    }

    /**
     * The block returns true to request one retry, such as after an auth error: the tokens are
     * refreshed and the block runs once more with the new token, its second result ignored; with
     * no token the block never runs.
     */
    suspend fun runWithAccessToken(block: suspend (String) -> Boolean) {
        getFreshAccessToken().first?.let { token ->
            if (block(token)) {
                val tokenResult = tryRefresh()
                if (tokenResult.success) {
                    accessToken?.let { token -> block(token) }
                }
            }
        }
    }

    suspend fun tryRefresh(): RefreshTokenResult {
        var retryCount = 0
        var tokenResult = internalRefreshTokenResult()
        while (!tokenResult.success) {
            // Failed results are only built in the catch below, so exception is non-null here;
            // retryCount is 0 on the first retry decision.
            if (!retryHandler.handleRetry(tokenResult.exception!!, retryCount))
                break
            retryCount++
            tokenResult = internalRefreshTokenResult()
        }
        // A success with null tokens, when another caller already refreshed, notifies no listener.
        tokenResult.tokens?.let { listener?.onTokenRefreshSuccess(it) }

        tokenResult.exception?.let { listener?.onTokenRefreshFailed(it) }
        return tokenResult
    }

    private suspend fun internalRefreshTokenResult(): RefreshTokenResult {
        // This and the missing refresh method below throw outside the try, so they reach the caller
        // as exceptions instead of failed results. A refresh token is required even when a
        // refresher is set.
        val refreshTokenLambda = this.refreshTokenLambda
        val refreshToken = this.refreshToken ?: throw IllegalArgumentException("Refresh token not initialized")
        val preRefreshCount = refreshCount

        return refreshInProgress.withLock {
            // Lazily rebuilds a persisted refresher by reflection from its class name and Gson
            // state, once per instance until setRefresher changes it.
            if (refresher == null) {
                val className = preferences.getString("refresherClass", null)
                val stateJson = preferences.getString("refresherState", null)

                if (className != null && stateJson != null) {
                    val clazz = Class.forName(className)
                    refresher = gson.fromJson(stateJson, clazz) as Refresher
                }
            }
            if (refresher == null && refreshTokenLambda == null)
                throw IllegalArgumentException("Refresh token method not initialized")

            // Another caller already refreshed the tokens while this one waited for the lock
            if (preRefreshCount != refreshCount) {
                return@withLock RefreshTokenResult(true, null, null)
            }

            try {
                // A Refresher takes precedence over the lambda and gets this manager, so it reads
                // tokens itself rather than receiving the captured refresh token.
                val tokens = if (refresher != null) refresher!!.refreshTokens(this) else refreshTokenLambda!!(refreshToken)
                saveTokens(tokens)
                // Incremented only after the tokens are saved, so callers skipped by the count
                // check find the new tokens already stored.
                refreshCount++;
                RefreshTokenResult(true, null, tokens)
            } catch (e: Exception) {
                RefreshTokenResult(false, e, null)
            }
        }
    }

    var idToken: String?
        get() {
            return preferences.getString("idToken", null)
        }
        set(value) {
            preferences.edit().putString("idToken", value).apply()
        }

    /**
     * The refresher keys are kept, so a later refresh can still use the persisted refresher once a
     * refresh token is saved again.
     */
    fun clearTokens() {
        preferences.edit {
            remove("accessToken")
            remove("refreshToken")
            remove("tokenExpiration")
            remove("idToken")
        }

        listener?.onTokenCleared()
    }

    /**
     * All four values go in one edit, so readers never see a new access token with an old
     * expiration.
     */
    fun saveTokens(tokens: Tokens) {
        preferences.edit {
            putString("accessToken", tokens.accessToken)
            putString("refreshToken", tokens.refreshToken)
            putLong("tokenExpiration", tokens.expiration)
            putString("idToken", tokens.idToken)
        }
    }

    open class Listener {
        open suspend fun onTokenRefreshSuccess(tokens: Tokens) {}
        open suspend fun onTokenRefreshFailed(exception: Exception) {}
        open suspend fun onAuthError(requestInfo: HttpRequestInfo) {}
        open suspend fun onTokenExpired(requestInfo: HttpRequestInfo) {}
        open suspend fun onTokenRefreshException(httpErrorCode: Int, exception: Exception) {}
        open fun onTokenCleared() {}
    }

    /**
     * Declines every retry, so tryRefresh makes a single attempt.
     */
    class NoRetryHandler() : RetryHandler {
        override suspend fun handleRetry(exception: Exception, retryCount: Int): Boolean {
            return false
        }
    }

    /**
     * Return true to make tryRefresh attempt the refresh again; retryCount is the number of
     * retries already made.
     */
    interface RetryHandler {
        suspend fun handleRetry(exception: Exception, retryCount: Int): Boolean
    }

    data class Tokens(
        val refreshToken: String,
        val accessToken: String,
        val idToken: String,
        val expiration: Long
    )

    data class HttpRequestInfo(
        val url: String,
        val httpMethod: String,
        val headers: Map<String, String>? = null
    )

    /**
     * tokens is set only when this call actually ran a refresh; exception is set only on failure.
     */
    data class RefreshTokenResult(val success: Boolean, val exception: Exception?, val tokens: Tokens?)

    /**
     * Implementations are saved with Gson and rebuilt by class name, so their state must survive a
     * Gson round trip.
     */
    interface Refresher {
        suspend fun refreshTokens(tokenManager: TokenManager): Tokens
    }
}
