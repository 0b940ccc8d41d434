/*
 * Player screen contract. The host calls its lifecycle methods from onCreate to onDestroy and gets
 * the root view and the player and overlay containers from it. The host also notifies it of loaded
 * translations, a prepared player, content changes and picture-in-picture mode.
 */
package ag.obraria.ott.core.ui.player

import ag.obraria.ott.api.domain.content.OttEpgChannel
import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.core.api.model.TranslationsData

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

interface PlayerView {

    fun onCreate(savedInstanceState: Bundle?)

    fun view(): View

    fun playerContainer(): ViewGroup

    fun playerOverlayContainer(): ViewGroup

    fun onTranslationsLoaded(translations: TranslationsData)

    fun onPlayerPrepared()

    fun onDestroy()

    fun onEventChanged(eventId: Int?, video: OttVideo)

    fun onChannelChanged(channel: OttEpgChannel?)

    fun onVideoChanged(video: OttVideo)

    fun onPiPModeChanged(isInPiPMode: Boolean)
}
