/*
 * Scales its drawable up to cover the view, then shifts it so that a chosen edge or the centre
 * stays visible while the rest is cropped. The crop side is read once from the cropType attribute.
 * setFrame recomputes the matrix whenever the bounds are set.
 */
package ag.obraria.android.spott.ui.view

import ag.obraria.android.spott.R
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class CropImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ImageView(context, attrs, defStyleAttr) {

    enum class CropType {
        TOP,
        BOTTOM,
        START,
        END,
        CENTER
    }

    private val cropType: CropType

    init {
        scaleType = ScaleType.MATRIX

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CropImageView)
        val defaultValue = CropType.TOP.ordinal
        // A missing or negative attribute value falls back to TOP.
        cropType = with(typedArray.getInt(R.styleable.CropImageView_cropType, -1)) {
            if (this >= 0) {
                CropType.values()[this]
            } else {
                CropType.values()[defaultValue]
            }
        }
        typedArray.recycle()
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        drawable?.run {
            val viewWidth = (r - l).toFloat()
            val viewHeight = (b - t).toFloat()
            val intrinsicDrawableWidth = intrinsicWidth.toFloat()
            val intrinsicDrawableHeight = intrinsicHeight.toFloat()

            // The drawable is scaled up only when the view exceeds it in some dimension, and the
            // larger factor is taken so both sides are covered. A drawable already at least as
            // large as the view keeps its intrinsic size. Example: a 200x100 view and a 100x100
            // drawable give max(2, 1) = 2.
            val ratio: Float =
                    if (viewWidth > intrinsicDrawableWidth || viewHeight > intrinsicDrawableHeight) {
                        Math.max(viewWidth / intrinsicDrawableWidth, viewHeight / intrinsicDrawableHeight)
                    } else {
                        1.0f
                    }

            val visibleDrawableWidth = intrinsicDrawableWidth * ratio
            val visibleDrawableHeight = intrinsicDrawableHeight * ratio

            val matrix = imageMatrix.apply { setScale(ratio, ratio, 0f, 0f) }

            val leftPadding = (viewWidth - visibleDrawableWidth) / 2
            val topPadding = (viewHeight - visibleDrawableHeight) / 2

            // Continuing the example, the scaled size is 200x200, leftPadding is 0 and topPadding
            // is -50. TOP shows the upper half, BOTTOM shifts up by 100 to show the lower half,
            // and CENTER shifts up by 50 to show the middle.
            when (cropType) {
                CropType.TOP -> matrix.postTranslate(leftPadding, 0f)
                CropType.BOTTOM -> matrix.postTranslate(leftPadding, viewHeight - visibleDrawableHeight)
                CropType.START -> matrix.postTranslate(0f, topPadding)
                CropType.END -> matrix.postTranslate(viewWidth - visibleDrawableWidth, topPadding)
                CropType.CENTER -> matrix.postTranslate(leftPadding, topPadding)
            }

            imageMatrix = matrix
        }

        return super.setFrame(l, t, r, b)
    }
}
