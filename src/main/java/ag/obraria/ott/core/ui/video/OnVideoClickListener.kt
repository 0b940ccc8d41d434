/*
 * Callback for a tapped video, which receives the video itself.
 */
package ag.obraria.ott.core.ui.video

import ag.obraria.ott.api.domain.content.OttVideo

interface OnVideoClickListener {
    fun onVideoClick(video: OttVideo)
}
