/*
 * Binds the cast mini controller to the ott_cast_minicontroller layout. It supplies the layout id
 * and finds the play/pause button, progress bar, title, subtitle and icon views by id inside the
 * given root view.
 */
package ag.obraria.android.spott.ui.chromecast

import ag.obraria.android.spott.R
import ag.obraria.avvplayer.player.chromecast.widgets.AVVAbsCastMiniController
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

class OTTCastMiniController : AVVAbsCastMiniController() {

    override fun getLayoutId(): Int {
        return R.layout.ott_cast_minicontroller
    }

    /**
     * Each lookup expects its id to exist in rootView; a missing view fails the non-null return
     * type.
     */
    override fun getPlayPause(rootView: View): ImageView {
        return rootView.findViewById(R.id.playPauseButton)
    }

    override fun getProgressBar(rootView: View): ProgressBar {
        return rootView.findViewById(R.id.progressBar)
    }

    override fun getTitleTextView(rootView: View): TextView {
        return rootView.findViewById(R.id.title_view)
    }

    override fun getIconImageView(rootView: View): ImageView {
        return rootView.findViewById(R.id.icon_view)
    }

    override fun getSubTitleTextView(rootView: View): TextView {
        return rootView.findViewById(R.id.subtitle_view)
    }

    /**
     * Any drawable set passed in is ignored.
     */
    override fun setDrawables(drawableSet: DrawableSet) {
        // Nothing to do in here.
    }
}
