/*
 * Draws thin vertical separators between bottom navigation items, painted over the children after
 * they draw. The stroke is toPx(0.5F) wide, anti-aliased and takes its color from a resource.
 */
package ag.obraria.ott.core.ui.navigation.bottom

import ag.obraria.ott.core.R
import ag.obraria.ott.core.toPx
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView

class BottomNavigationDivider(context: Context) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.navigation_bottom_divider)
        isAntiAlias = true
        strokeWidth = toPx(0.5F)
        style = Paint.Style.STROKE
    }
    
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val padding = toPx(8F)
        
        // Draw a line after every child except the last one (no line is needed after it)
        for (index in 0 until parent.childCount - 1) {
            val item = parent[index]
            c.drawLine(
                item.right.toFloat() - (paint.strokeWidth / 2F),
                padding,
                item.right.toFloat() - (paint.strokeWidth / 2F),
                item.height.toFloat() - (padding * 2F),
                paint
            )
        }
    }
}
