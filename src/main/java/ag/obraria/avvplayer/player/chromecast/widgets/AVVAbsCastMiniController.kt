package ag.obraria.avvplayer.player.chromecast.widgets

import ag.obraria.avvplayer.R
import ag.obraria.avvplayer.util.AVVLog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController

/**
 * The bar that shows and controls what a cast receiver plays. The app gives its layout and
 * views; the cast framework's media controller binds them. Without a cast context it shows
 * nothing.
 */
abstract class AVVAbsCastMiniController : Fragment() {

    class DrawableSet(val play: Int, val pause: Int)

    private var mediaController: UIMediaController? = null

    abstract fun getLayoutId(): Int
    abstract fun getPlayPause(rootView: View): ImageView
    abstract fun getProgressBar(rootView: View): ProgressBar
    abstract fun getTitleTextView(rootView: View): TextView
    abstract fun getIconImageView(rootView: View): ImageView
    abstract fun getSubTitleTextView(rootView: View): TextView
    abstract fun setDrawables(drawableSet: DrawableSet)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(getLayoutId(), container, false)
        setDrawables(DrawableSet(R.drawable.ic_avv_play, R.drawable.ic_avv_pause))
        try {
            mediaController = UIMediaController(requireActivity()).apply {
                bindTextViewToMetadataOfCurrentItem(getTitleTextView(root), MediaMetadata.KEY_TITLE)
                bindTextViewToMetadataOfCurrentItem(getSubTitleTextView(root), MediaMetadata.KEY_SUBTITLE)
                bindProgressBar(getProgressBar(root))
                bindImageViewToPlayPauseToggle(
                    getPlayPause(root),
                    requireContext().getDrawable(R.drawable.ic_avv_play)!!,
                    requireContext().getDrawable(R.drawable.ic_avv_pause)!!,
                    requireContext().getDrawable(R.drawable.ic_avv_pause)!!,
                    null, false
                )
                getIconImageView(root)
                bindViewVisibilityToMediaSession(root, View.GONE)
            }
        } catch (e: Exception) {
            AVVLog.w("CastMiniController", "cast not available: ${e.message}")
            root.visibility = View.GONE
        } catch (e: LinkageError) {
            root.visibility = View.GONE
        }
        return root
    }

    override fun onDestroyView() {
        mediaController?.dispose()
        mediaController = null
        super.onDestroyView()
    }
}
