package ag.obraria.ott.core.ui.user.product

import ag.obraria.ott.core.toPx

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * The space between the product cards: 8 dp before every card but the first, along the list's
 * orientation (RecyclerView.HORIZONTAL or VERTICAL).
 */
class ProductsMargin(private val orientation: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) <= 0) return
        val margin = 8.toPx()
        if (orientation == RecyclerView.HORIZONTAL) outRect.left = margin else outRect.top = margin
    }
}
