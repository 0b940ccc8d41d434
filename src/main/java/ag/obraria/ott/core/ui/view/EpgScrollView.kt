/*
 * ScrollView whose scrollTo override has an empty body, so any call to it leaves the position
 * unchanged.
 */
package ag.obraria.ott.core.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

class EpgScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
    ) : ScrollView(context, attrs) {

    override fun scrollTo(x: Int, y: Int) {
        // Scroll requests are intentionally ignored
    }
}
