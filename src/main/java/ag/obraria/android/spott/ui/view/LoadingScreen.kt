/*
 * A full-frame loading overlay inflated from its own layout, which show and hide toggle only
 * through its visibility.
 */
package ag.obraria.android.spott.ui.view

import ag.obraria.android.spott.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class LoadingScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : FrameLayout(context, attrs) {

    init {
        inflate(context, R.layout.loading_screen, this)
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        // The view is set to GONE rather than INVISIBLE, so the hidden overlay takes no layout
        // space.
        visibility = View.GONE
    }

}
