/*
 * Describes a player error as an Error subclass that carries an internal code, a user-facing
 * message, a technical description and an external code. Instances come only from the companion's
 * create overloads, which either take a code directly or translate a Throwable. An
 * ExoPlaybackException is split by its type into ExoplayerError with a matching ExternalType code,
 * and any other throwable becomes UnknownError. The localized message is also passed on as the
 * Error message.
 */
package ag.obraria.avvplayer.player.error

import androidx.media3.exoplayer.ExoPlaybackException

/**
 * Fields that are not set default to empty strings and an external code of -1, which the error
 * overlay still formats into its long technical text.
 */
class AVVError private constructor(
    val internalErrorCode: Int,
    val localizedDescription: String = "",
    val technicalDescription: String = "",
    val externalErrorCode: Int = -1): Error(localizedDescription) {

    /**
     * Codes are grouped by hundreds and have gaps, and UnknownError uses 6001, outside every
     * group. Only errorCode, never the ordinal, is stored in an AVVError.
     */
    enum class Type(val errorCode: Int){
        ConfigLoadError(100),
        ConfigError(101),
        NoValidLicence(103),

        StreamAccessLoadError(200),
        StreamNotAllowedOnMultipleDevices(201),
        StreamNotAllowedOnMobile(202),
        StreamAccessError(203),
        StreamAccessResourceNotFound(204),
        StreamAccessMethodNotAllowed(205),
        StreamAccessApplicationError(206),
        StreamAccessBadRequest(207),
        StreamAccessStreamNotAvailable(208),
        StreamAccessGeoBlock(209),
        StreamAccessStreamNotFound(210),
        StreamAccessConfigInputError(220),

        AkamaiStreamAccessStreamDataLoadError(300),
        AkamaiStreamAccessGeoBlockError(301),
        AkamaiStreamAccessTokenNotValidError(302),
        AkamaiStreamAccessStreamNotAvailableError(303),
        AkamaiStreamAccessTokenExpiredError(304),
        AkamaiStreamAccessStreamRemovedError(306),
        AkamaiStreamAccessStreamDataError(307),
        AkamaiStreamAccessUnknownError(308),

        HeartbeatInitError(500),
        HeartbeatValidationError(501),
        HeartbeatCancelError(502),
        HeartbeatIOError(505),

        ChromecastCredentialsNotLoaded(604),
        ChromecastError(605),

        ExoplayerError(600),
        UnknownError(6001);
    }

    /**
     * These codes fill externalErrorCode only when create(Throwable) receives an
     * ExoPlaybackException, and none of them overlaps a Type code.
     */
    enum class ExternalType(val errorCode: Int) {
        ExoPlayerUnknownError(2000),
        ExoPlayerSourceError(2001),
        ExoPlayerRendererError(2002),
        ExoPlayerUnexpectedError(2003),
        ExoPlayerRemoteError(2004),
    }

    companion object {

        /**
         * Each overload leaves the unspecified fields at the constructor defaults, so create(Type)
         * yields empty texts and external code -1.
         */
        fun create(type: Type) = AVVError(type.errorCode)

        fun create(type: Type, externalErrorCode: Int) =
            AVVError(type.errorCode, externalErrorCode = externalErrorCode)

        fun create(type: Type, errorLocalized: String, externalErrorCode: Int) =
            AVVError(type.errorCode, errorLocalized, externalErrorCode = externalErrorCode)

        /**
         * This is the only overload that takes a raw internal code, so it can store values that
         * are not in Type.
         */
        fun create(
            internalErrorCode: Int,
            errorLocalized: String,
            errorTechnical: String,
            externalErrorCode: Int
        ) = AVVError(internalErrorCode, errorLocalized, errorTechnical, externalErrorCode)


        /**
         * The localized description stays empty in every ExoPlayer branch except the unknown-type
         * one, which sets a fixed text. A non-ExoPlayer throwable gets its message as the
         * localized text and no technical text.
         */
        fun create(t: Throwable) : AVVError {
            return when (t) {
                is ExoPlaybackException -> {
                    when(t.type) {
                        // The technical text prefers the wrapped cause's localized message, then
                        // its plain message, then a fixed fallback; for example, a source failure
                        // yields internal code 600 and external code 2001.
                        ExoPlaybackException.TYPE_SOURCE -> AVVError(
                            Type.ExoplayerError.errorCode,
                            "",
                            t.sourceException.localizedMessage ?: t.sourceException.message
                            ?: "Unknown TYPE_SOURCE error",
                            ExternalType.ExoPlayerSourceError.errorCode
                        )
                        ExoPlaybackException.TYPE_RENDERER -> AVVError(
                            Type.ExoplayerError.errorCode,
                            "",
                            t.rendererException.localizedMessage ?: t.rendererException.message
                            ?: "Unknown TYPE_RENDERER error",
                            ExternalType.ExoPlayerRendererError.errorCode
                        )
                        ExoPlaybackException.TYPE_UNEXPECTED -> AVVError(
                            Type.ExoplayerError.errorCode,
                            "",
                            t.unexpectedException.localizedMessage ?: t.unexpectedException.message
                            ?: "Unknown TYPE_UNEXPECTED error",
                            ExternalType.ExoPlayerUnexpectedError.errorCode
                        )
                        // For remote errors no wrapped exception is read; the message comes from
                        // the exception itself.
                        ExoPlaybackException.TYPE_REMOTE -> AVVError(
                            Type.ExoplayerError.errorCode,
                            "",
                            t.localizedMessage ?: t.message ?: "Unknown TYPE_REMOTE error",
                            ExternalType.ExoPlayerRemoteError.errorCode
                        )
                        else -> AVVError(
                            Type.ExoplayerError.errorCode,
                            "Unknown error",
                            "Unknown ExoPlayer error",
                            ExternalType.ExoPlayerUnknownError.errorCode
                        )
                    }
                }
                else -> AVVError(
                    Type.UnknownError.errorCode,
                    t.localizedMessage ?: t.message ?: ""
                )
            }
        }
    }
}
