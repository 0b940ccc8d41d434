/*
 * Supplies the abstract cast mini controller base class with its layout and the views inside it.
 * Each getter looks up one view by id in the root view it is given, so the base class controls
 * when the lookups happen.
 */
package ag.obraria.ott.core.ui.chromecast

import ag.obraria.avvplayer.player.chromecast.widgets.AVVAbsCastMiniController
import ag.obraria.ott.core.R
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

class OTTCastMiniController : AVVAbsCastMiniController() {

    override fun getLayoutId(): Int = R.layout.ott_cast_minicontroller

    override fun getPlayPause(rootView: View): ImageView = rootView.findViewById(R.id.playPauseButton)

    override fun getProgressBar(rootView: View): ProgressBar = rootView.findViewById(R.id.progressBar)

    override fun getTitleTextView(rootView: View): TextView = rootView.findViewById(R.id.title_view)

    override fun getIconImageView(rootView: View): ImageView = rootView.findViewById(R.id.icon_view)

    override fun getSubTitleTextView(rootView: View): TextView = rootView.findViewById(R.id.subtitle_view)

    /**
     * The drawable set passed in is ignored, so no drawables are applied to the views here.
     */
    override fun setDrawables(drawableSet: DrawableSet) {
        /* do nothing*/
    }
}
