package com.valroto.android.foxkit.common.client

import android.util.Log
import com.valroto.android.foxkit.TokenManager
import com.valroto.android.foxkit.common.http.HttpException
import kotlin.math.pow
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay

/**
 * Implementation of RetryHandler that implements the logic for exponential backoff between
 * retried requests.  Uses the exponential of the retry number as the seconds of delay before
 * attempting an immediate retry of the request.
 *
 * It receives a retry count and applies an exponential backoff.
 *
 * ie. the first retry will be invoked after 2^0= 1 second
 * the second retry will be invoked after 2^1= 2 seconds
 * the third retry will be invoked after 2^2= 4 seconds
 *
 **/
class ExponentialBackOffRetryHandler(
    val retryCount: Int = 3,
    val httpCodesToRetry: List<IntRange> = listOf(500..599)
) : TokenManager.RetryHandler {

    /**
     * Returns true only after the wait, meaning the caller should retry. False means give up at
     * once, with no delay.
     */
    override suspend fun handleRetry(exception: Exception, currentRetryCount: Int): Boolean {

        Log.d("RetryHandler", "Exception: ${exception.message}, Retry Count: $currentRetryCount")

        // Only HTTP errors are filtered by status code. Other exceptions go straight to the count
        // check, and an HttpException without a response never matches.
        if (exception is HttpException) {
            var canRetry = false
            for (range in httpCodesToRetry) {
                val code = exception.response?.code
                if (code != null && range.contains(code)) {
                    canRetry = true
                    break
                }
            }
            if (!canRetry) {
                Log.d(
                    "RetryHandler",
                    "Non-retriable exception (code not in 500-599). No retry."
                )
                // Don't retry for codes outside httpCodesToRetry
                return false
            }
        }

        // This runs after the status filter, so a non-retriable status stops even on the first
        // attempt. With retryCount 3, counts 0, 1 and 2 retry.
        if (currentRetryCount >= retryCount) {
            Log.d("RetryHandler", "Max retry count exceeded. No more retries.")
            return false
        }

        // The delay is 2^currentRetryCount seconds: count 0 waits 1s, 1 waits 2s and 2 waits 4s.
        val delayTime = 2.0.pow(currentRetryCount.toDouble()).toLong().toDuration(DurationUnit.SECONDS)
        Log.d("RetryHandler", "Performing exponential backoff. Delay time: $delayTime seconds")

        delay(delayTime)
        Log.d("RetryHandler", "Retrying...")

        return true
    }
}
