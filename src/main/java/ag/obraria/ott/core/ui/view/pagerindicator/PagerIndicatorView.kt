/*
 * Reads all styling once in init, then draws one marker per page in a window of at most
 * maxVisibleItems. update, called by ViewPager2PagerListener, stores the count and a clamped
 * position, remeasuring only when the count changes. onMeasure sizes the view for one selected
 * item plus the remaining unselected items and gaps, and onDraw walks the same window left to
 * right.
 */
package ag.obraria.ott.core.ui.view.pagerindicator

import ag.obraria.ott.core.R
import ag.obraria.ott.core.ui.view.pagerindicator.listener.ViewPager2PagerListener

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import kotlin.math.max
import kotlin.math.min

/**
 * Shows which page of a pager is current: one circle (pi_type 0) or line (pi_type 1) per page,
 * the current one in android:colorFocusedHighlight, the others in android:colorBackground. With
 * more pages than pi_maxVisibleItems only a window around the current page is drawn, and with
 * pi_edgeAnimation the items at a cut edge are drawn smaller. The default look is the theme's
 * pi_style, else PagerIndicator.Circle.
 */
class PagerIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.pi_style
) : View(context, attrs, defStyleAttr) {

    private val unselectedColor: Int
    private val selectedColor: Int
    private val type: Int
    private val itemSize: Float
    private val itemPadding: Float
    private val itemLength: Float
    private val selectedLength: Float
    private val maxVisibleItems: Int
    private val edgeRound: Boolean
    private val edgeAnimation: Boolean

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    private var count = 0
    private var position = 0

    init {
        context.obtainStyledAttributes(attrs, R.styleable.PagerIndicatorView, defStyleAttr, R.style.PagerIndicator_Circle).run {
            unselectedColor = getColor(R.styleable.PagerIndicatorView_android_colorBackground, 0x66FFFFFF)
            selectedColor = getColor(R.styleable.PagerIndicatorView_android_colorFocusedHighlight, 0xFFFFFFFF.toInt())
            type = getInt(R.styleable.PagerIndicatorView_pi_type, TYPE_CIRCLE)
            itemSize = getDimension(R.styleable.PagerIndicatorView_pi_size, 8 * resources.displayMetrics.density)
            // Defaults chain: padding and length fall back to the item size, and the selected
            // length to the unselected length, so a line indicator without pi_length_max draws all
            // lines equally long.
            itemPadding = getDimension(R.styleable.PagerIndicatorView_pi_padding, itemSize)
            itemLength = getDimension(R.styleable.PagerIndicatorView_pi_length, itemSize)
            selectedLength = getDimension(R.styleable.PagerIndicatorView_pi_length_max, itemLength)
            // At least one item stays visible even if the attribute is zero or negative, so
            // visibleCount is 0 only when there are no pages.
            maxVisibleItems = max(1, getInt(R.styleable.PagerIndicatorView_pi_maxVisibleItems, 7))
            edgeRound = getBoolean(R.styleable.PagerIndicatorView_pi_edge_round, false)
            edgeAnimation = getBoolean(R.styleable.PagerIndicatorView_pi_edgeAnimation, false)
            recycle()
        }
    }

    /**
     * Follows the given pager from now on.
     */
    fun setPager(pager: ViewPager2PagerListener) {
        pager.attach(this)
    }

    /**
     * Called by the pager listener with the number of pages and the current one.
     */
    fun update(count: Int, position: Int) {
        // Only a change in page count alters the measured width, so layout is requested just then;
        // a position change needs only a redraw.
        val countChanged = count != this.count
        this.count = count
        // With count 0 the range is 0..0, so the position becomes 0.
        this.position = position.coerceIn(0, max(0, count - 1))
        if (countChanged) requestLayout()
        invalidate()
    }

    private fun visibleCount() = min(count, maxVisibleItems)

    private fun lengthOf(selected: Boolean) =
        if (type == TYPE_LINE) (if (selected) selectedLength else itemLength) else itemSize

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val visible = visibleCount()
        // Exactly one item in the window is selected, so the width is one selected length plus
        // visible-1 unselected lengths and gaps; e.g. 8 px circles, 8 px padding and 3 pages give
        // 8+16+16=40 px.
        val width = if (visible == 0) 0f else
            lengthOf(true) + (visible - 1) * lengthOf(false) + (visible - 1) * itemPadding
        setMeasuredDimension(
            resolveSize((width + paddingLeft + paddingRight).toInt(), widthMeasureSpec),
            resolveSize((itemSize + paddingTop + paddingBottom).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val visible = visibleCount()
        if (visible == 0) return
        // The window of drawn pages keeps the current page inside it.
        val first = (position - visible / 2).coerceIn(0, count - visible)
        var x = paddingLeft.toFloat()
        val centerY = paddingTop + itemSize / 2f
        // E.g. 10 pages, 7 visible, position 8: first is 8-3=5 clamped to 3, so pages 3 to 9 are
        // drawn and only the left edge counts as cut.
        for (index in first until first + visible) {
            val selected = index == position
            // An edge counts as cut only when more pages lie beyond it, so the pager's own first
            // and last pages keep full size.
            val cutEdge = edgeAnimation && ((index == first && first > 0) ||
                    (index == first + visible - 1 && first + visible < count))
            val size = if (cutEdge) itemSize * 2f / 3f else itemSize
            val length = lengthOf(selected)
            paint.color = if (selected) selectedColor else unselectedColor
            if (type == TYPE_LINE) {
                rect.set(x, centerY - size / 2f, x + length, centerY + size / 2f)
                val radius = if (edgeRound) size / 2f else 0f
                canvas.drawRoundRect(rect, radius, radius, paint)
            } else {
                canvas.drawCircle(x + length / 2f, centerY, size / 2f, paint)
            }
            // Advances by the full length even after a shrunk edge item, so the spacing matches
            // the width computed in onMeasure.
            x += length + itemPadding
        }
    }

    companion object {
        const val TYPE_CIRCLE = 0
        const val TYPE_LINE = 1
    }
}
