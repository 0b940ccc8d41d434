package ag.obraria.avvplayer.authorization

/**
 * What a token header is asked for.
 */
enum class TokenPurpose { StreamAccess, HeartbeatInit, HeartbeatValidate, HeartbeatCancel }
