package ag.obraria.avvplayer.player.mediasession.heartbeat

import ag.obraria.avvplayer.config.AVVConfigItem
import ag.obraria.avvplayer.task.http.AVVRequestDef
import ag.obraria.avvplayer.util.nextLongInRange

import java.util.Random
import java.util.concurrent.TimeUnit

/**
 * Static config for the _AVVPlayer_ [AVVHeartbeatManager]
 *
 * This instance won't be modified by the [AVVHeartbeatManager]
 */
class AVVHeartbeat private constructor(
    /**
     * Is the [AVVHeartbeatManager] running.
     */
    var enabled: Boolean,

    /**
     * The validation [AVVRequestDef].
     */
    var validationRequest: AVVRequestDef,

    /**
     * The validation time period in milliseconds
     */
    validationIntervalMs: Long,

    /**
     * The cancel [AVVRequestDef].
     */
    var cancelRequest: AVVRequestDef?
) : AVVConfigItem<AVVHeartbeat> {

    /**
     * The type of the heartbeat. see [HeartbeatType]
     */
    var type: HeartbeatType = HeartbeatType.DEFAULT

    /**
     * The validation time period in milliseconds
     */
    var validationIntervalMs = validationIntervalMs
        private set

    /**
     * Use this if you want to make the initialize request.
     *
     * @throws NullPointerException if set to null and no [ticket] is defined
     */
    var initializeRequest: AVVRequestDef? = null
        set(value) {
            // Setting initializeRequest switches type back to DEFAULT but leaves ticket as it is,
            // so whichever of the two was set last decides the type.
            field = value
            // reset the type because if you set an initializeRequest manually you want to make it.
            this.type = HeartbeatType.DEFAULT
        }

    /**
     * Define the ticket if you want to set your own outside request
     *
     * @throws NullPointerException if set to null and no [initializeRequest] is defined
     */
    var ticket: String? = null
        set(value) {
            // Setting ticket, even to null, switches type to VALIDATE_ONLY, and
            // AVVHeartbeatManager.start then needs a non-null ticket.
            field = value
            this.type = HeartbeatType.VALIDATE_ONLY
        }

    /**
     * This constructor and the [ticket] constructor set certain attributes to non null.
     */
    private constructor(
        enabled: Boolean,
        validationRequest: AVVRequestDef,
        initializeRequest: AVVRequestDef,
        timeMs: Long,
        cancelRequest: AVVRequestDef?
    ) : this(
        enabled,
        validationRequest,
        timeMs,
        cancelRequest
    ) {
        this.type = HeartbeatType.DEFAULT
        // The setter sets DEFAULT again, so the type stays DEFAULT whatever the line above does.
        this.initializeRequest = initializeRequest
    }

    private constructor(
        enabled: Boolean,
        validationRequest: AVVRequestDef,
        ticket: String,
        timeMs: Long,
        cancelRequest: AVVRequestDef?
    ) : this(
        enabled,
        validationRequest,
        timeMs,
        cancelRequest
    ) {
        this.type = HeartbeatType.VALIDATE_ONLY
        // Assigning through the setter also forces VALIDATE_ONLY.
        this.ticket = ticket
    }

    /**
     * @see [setTime]
     */
    fun setTime(time: Long) {
        // A bare number is read as seconds, not milliseconds.
        setTime(time, TimeUnit.SECONDS)
    }

    /**
     * @see [setTime]
     */
    fun setTime(time: Long, timeUnit: TimeUnit) {
        setTime(time, 0, timeUnit)
    }

    /**
     * Sets the frequency how often the HeartbeatManager validates the logged in user.
     *
     * Optionally you can define a random offset, so not all Users validate at the same time.
     *
     * @param time The time
     * @param randomizeRange The range for the random offset.
     * @param timeUnit The time unit dor the time
     * @see [setTime]
     */
    fun setTime(time: Long, randomizeRange: Int, timeUnit: TimeUnit) {
        // AVVHeartbeatManager copies this value when it is constructed, so a later call does not
        // change the interval of an existing manager.
        validationIntervalMs = calculateRandomizedHeartbeatIntervalMs(time, randomizeRange, timeUnit)
    }

    class Builder internal constructor() {
        private var enabled = false
        private var validationRequest = AVVRequestDef()
        private var cancelRequest: AVVRequestDef? = null
        private var type = HeartbeatType.DEFAULT
        /**
         * This is non-null by default, so build() works in DEFAULT mode even without
         * initializePath.
         */
        private var initializeRequest: AVVRequestDef? = AVVRequestDef()
        private var ticket: String? = null
        /**
         * The default is 60 s with no random offset.
         */
        private var validationIntervalMs: Long = 60000

        fun validationPath(validationUrl: String): Builder {
            validationRequest = AVVRequestDef(validationUrl)
            return this
        }

        fun cancelPath(cancelUrl: String): Builder {
            cancelRequest = AVVRequestDef(cancelUrl)
            return this
        }

        /**
         * initializePath and ticket exclude each other, and the last call wins.
         */
        fun initializePath(initializeUrl: String): Builder {
            type = HeartbeatType.DEFAULT
            initializeRequest = AVVRequestDef(initializeUrl)
            ticket = null
            return this
        }

        fun ticket(ticket: String): Builder {
            type = HeartbeatType.VALIDATE_ONLY
            this.ticket = ticket
            this.initializeRequest = null
            return this
        }

        /**
         * Toggle heartbeat functionality
         */
        fun enabled(enabled: Boolean): Builder {
            this.enabled = enabled
            return this
        }

        /**
         * Constraint of this Builder
         */
        @Throws(NullPointerException::class)
        fun build(): AVVHeartbeat =
            if (type == HeartbeatType.DEFAULT) {
                // The builder methods keep type in step with which of initializeRequest and ticket
                // is non-null, so neither !! can fail.
                AVVHeartbeat(
                    enabled,
                    validationRequest,
                    initializeRequest!!,
                    validationIntervalMs,
                    cancelRequest
                )
            } else {
                AVVHeartbeat(
                    enabled,
                    validationRequest,
                    ticket!!,
                    validationIntervalMs,
                    cancelRequest
                )
            }

        /**
         * @see [setTime]
         */
        fun time(time: Long): Builder {
            return time(time, TimeUnit.SECONDS)
        }

        /**
         * @see [setTime]
         */
        fun time(time: Long, timeUnit: TimeUnit): Builder {
            return time(time, 0, timeUnit)
        }

        /**
         * Builder function to set the time intervall of the validation calls
         *
         * @see [setTime]
         */
        fun time(time: Long, randomizeRange: Int, timeUnit: TimeUnit): Builder {
            validationIntervalMs = calculateRandomizedHeartbeatIntervalMs(time, randomizeRange, timeUnit)
            return this
        }
    }

    companion object {

        /**
         * Calculate the validation interval and add a random offset, so not all heartbeats fire at the same time.
         *
         * @param time The time
         * @param randomizeRange The range for the random offset.
         * @param timeUnit The time unit dor the time
         */
        private fun calculateRandomizedHeartbeatIntervalMs(time: Long, randomizeRange: Int, timeUnit: TimeUnit): Long {
            // Example: time 60, randomizeRange 10, SECONDS gives 60000 ms plus an offset from
            // nextLongInRange between 0 and 10000 ms. A range of zero or less adds nothing.
            val actualTimeInMs = TimeUnit.MILLISECONDS.convert(time, timeUnit)
            val randomizeRangeInMs = if (randomizeRange > 0) {
                val randomizeRangeInMs = TimeUnit.MILLISECONDS.convert(randomizeRange.toLong(), timeUnit)
                Random().nextLongInRange(0, randomizeRangeInMs)
            } else 0
            return actualTimeInMs + randomizeRangeInMs
        }
    }
}
