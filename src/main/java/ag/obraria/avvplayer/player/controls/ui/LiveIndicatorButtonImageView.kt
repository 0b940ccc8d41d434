/*
 * Image button for the live indicator that marks live and DVR either by swapping two drawables or,
 * with one drawable, by changing its tint. The private constructor wires the click listener and
 * skin tint, and each public constructor then picks the drawable mode and sets the image. Enabled
 * and disabled states toggle visibility.
 */
package ag.obraria.avvplayer.player.controls.ui

import ag.obraria.avvplayer.player.skin.AVVColor
import ag.obraria.avvplayer.player.skin.Skin

import android.view.View
import android.widget.ImageView

class LiveIndicatorButtonImageView private constructor(
    liveIndicatorButton: ImageView,
    skin: Skin?
) :
    LiveIndicatorButton<ImageView>(liveIndicatorButton, skin) {

    private var defaultDrawable: Int = 0
    private var liveDrawable: Int = 0
    private var dvrDrawable: Int = 0
    private var separateDrawables: Boolean = false

    /**
     * Init runs before either public constructor body, so separateDrawables is still false and
     * defaultDrawable still 0 here; the image set below is then replaced by the constructor body.
     */
    init {

        liveIndicatorButton.setOnClickListener { v ->
            listener?.onLiveIndicatorClick(v)
        }

        skin?.let {
            liveIndicatorButton.setColorFilter(it.getColors().iconButtonPrimary.graphicalColor)
        }

        if (!separateDrawables) {
            liveIndicatorButton.setImageResource(defaultDrawable)
        } else {
            liveIndicatorButton.setImageResource(liveDrawable)
        }
    }

    constructor(
        liveIndicatorButton: ImageView,
        liveDrawable: Int,
        dvrDrawable: Int,
        skin: Skin?
    ) : this(liveIndicatorButton, skin) {
        this.separateDrawables = true
        this.liveDrawable = liveDrawable
        this.dvrDrawable = dvrDrawable

        liveIndicatorButton.setImageResource(liveDrawable)
    }

    constructor(
        liveIndicatorButton: ImageView,
        drawable: Int,
        skin: Skin?
    ) : this(liveIndicatorButton, skin) {
        this.separateDrawables = false
        this.defaultDrawable = drawable

        liveIndicatorButton.setImageResource(drawable)
    }

    override fun onStateDisabled() {
        // Visibility is written only when it differs, in both state methods.
        if (view.visibility != View.GONE) {
            view.visibility = View.GONE
        }
    }

    override fun onStateEnabled() {
        if (view.visibility != View.VISIBLE) {
            view.visibility = View.VISIBLE
        }
    }

    override fun onStateLive() {
        // Two-drawable mode keeps the skin tint applied in init and only swaps images.
        if (separateDrawables) {
            view.setImageResource(liveDrawable)
        } else {
            // Without skin colours, the tint is cleared, so a DVR grey does not remain after
            // returning to live.
            skin?.getColors()?.slider?.let {
                view.setColorFilter(it.graphicalColor)
            } ?: view.clearColorFilter()
        }
    }

    override fun onStateDVR() {
        if (separateDrawables) {
            view.setImageResource(dvrDrawable)
        } else {
            // Single-drawable mode shows DVR only through this grey tint.
            view.setColorFilter(AVVColor.GREY.graphicalColor)
        }
    }
}
