/*
 * The DRM systems a licence url can be given for.
 */
package ag.obraria.avvplayer.player.drm

enum class DrmType { WIDEWINE, PLAYREADY }
