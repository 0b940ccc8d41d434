/*
 * Phases of a heartbeat session, ordered from Inactive to Beating.
 */
package ag.obraria.avvplayer.player.mediasession.heartbeat

enum class AVVHeartbeatState { Inactive, Initializing, Active, Beating }
