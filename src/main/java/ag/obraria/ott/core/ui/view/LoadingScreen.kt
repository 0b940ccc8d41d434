/*
 * Frame layout that inflates loading_screen into itself when constructed, and whose show and hide
 * switch visibility between VISIBLE and GONE.
 */
package ag.obraria.ott.core.ui.view

import ag.obraria.ott.core.R
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class LoadingScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
): FrameLayout(context, attrs) {

    init {
        inflate(context, R.layout.loading_screen, this)
    }

    fun show() {
        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }
}
