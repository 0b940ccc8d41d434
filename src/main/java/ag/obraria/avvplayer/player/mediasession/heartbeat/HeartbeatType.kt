package ag.obraria.avvplayer.player.mediasession.heartbeat

/**
 * DEFAULT asks the backend for a ticket first; VALIDATE_ONLY validates a ticket given in the
 * config.
 */
enum class HeartbeatType { DEFAULT, VALIDATE_ONLY }
