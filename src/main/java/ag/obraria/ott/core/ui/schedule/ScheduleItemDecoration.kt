/*
 * Adds horizontal gaps between VIDEO items that share a grid row and leaves full-width items and
 * other view types untouched. getItemOffsets checks the view type and compares the item's span
 * size with the span count. It then finds the item's starting slot by replaying span sizes from
 * the start of the list. Outer edges get no inset and inner edges get half the spacing, so
 * neighbours end up one full spacing apart.
 */
package ag.obraria.ott.core.ui.schedule

import ag.obraria.ott.core.toPx

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ScheduleItemDecoration : RecyclerView.ItemDecoration() {
    private val spacing = 2.toPx()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val gridPosition = parent.getChildAdapterPosition(view)

        if (!isEvent(parent, gridPosition)) return    // do not apply on other than events view types

        val totalSpanCount = getTotalSpanCount(parent)
        val itemSpanSize = getItemSpanSize(parent, gridPosition)

        // items sharing a row get half the spacing on their inner edges
        if (totalSpanCount != itemSpanSize) {
                val pos = getGridPosition(parent, gridPosition, totalSpanCount)
                val leftEdge = isFirstInRow(pos, totalSpanCount)
                val rightEdge = isLastInRow(pos, totalSpanCount)

                outRect.left = if (leftEdge) 0 else (spacing / 2)
                outRect.right = if (rightEdge) 0 else (spacing / 2)
                outRect.top = 0
                outRect.bottom = 0
        }
    }

    /**
     * Replays the layout over items 0..adapterPosition and returns the slot (row * spanCount +
     * column) where the item starts; with span 2 and sizes 1,1,1, item 2 ends at row 1, position
     * 1, giving 1*2+1-1 = 2, the first column.
     */
    private fun getGridPosition(parent: RecyclerView, adapterPosition: Int, totalSpanCount: Int): Int {
        if (totalSpanCount == 1) {
            return adapterPosition
        }

        var position = 0
        var row = 0
        for (i in 0..adapterPosition) {
            if (position == totalSpanCount) {
                position = 0
                row++
            }

            val spanSize = getItemSpanSize(parent, i)
            // An item wider than the remaining columns starts a new row.
            if (position + spanSize > totalSpanCount) {
                position = 0
                row++
            }

            position += spanSize
        }
        return row * totalSpanCount + position - getItemSpanSize(parent, adapterPosition)
    }

    private fun isInTheFirstRow(gridPosition: Int, totalSpanCount: Int): Boolean {
        return gridPosition < totalSpanCount
    }

    private fun isFirstInRow(gridPosition: Int, totalSpanCount: Int): Boolean {
        return gridPosition % totalSpanCount == 0
    }

    /**
     * True when the next slot begins a row; with span 3, slot 5 is last because 6 % 3 == 0.
     */
    private fun isLastInRow(gridPosition: Int, totalSpanCount: Int): Boolean {
        return isFirstInRow((gridPosition + 1), totalSpanCount)
    }

    /**
     * Layout managers other than a grid count as one column, so each item fills its row and gets
     * no offsets.
     */
    private fun getTotalSpanCount(recyclerView: RecyclerView): Int = (recyclerView.layoutManager as? GridLayoutManager)?.spanCount ?: 1

    private fun getItemSpanSize(recyclerView: RecyclerView, position: Int): Int {
        return (recyclerView.layoutManager as? GridLayoutManager)?.spanSizeLookup?.getSpanSize(position) ?: 1
    }

    private fun isEvent(parent: RecyclerView, viewPosition: Int): Boolean {
        val viewType = parent.adapter!!.getItemViewType(viewPosition)
        return viewType == ScheduleAdapter.Type.VIDEO.id
    }
}
