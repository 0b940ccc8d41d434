/*
 * Holds a player config together with the viewer's auth token, login state, premium state and
 * premium feature list.
 */
package ag.obraria.ott.core.ui.player

import ag.obraria.avvplayer.config.AVVPlayerConfigConvertible
import ag.obraria.ott.core.api.model.PremiumFeatures

data class PlayerData(
    val config: AVVPlayerConfigConvertible,
    val authToken: String,
    val isLoggedIn: Boolean,
    val isPremium: Boolean,
    val features: List<PremiumFeatures.Feature>,
)
