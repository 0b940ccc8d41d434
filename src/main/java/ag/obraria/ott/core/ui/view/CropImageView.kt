/*
 * Scales an image through the view's matrix so it covers the view, then shifts it so one edge or
 * the center stays visible while the overflow is cropped. The crop mode is read once from XML
 * attributes during construction. setFrame rebuilds the matrix each time bounds are assigned,
 * before the new frame is applied.
 */
package ag.obraria.ott.core.ui.view

import ag.obraria.ott.core.R
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import kotlin.math.max

class CropImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    enum class CropType { TOP, BOTTOM, START, END, CENTER }

    private val cropType: CropType

    init {
        scaleType = ScaleType.MATRIX
        context.obtainStyledAttributes(attrs, R.styleable.CropImageView).run {
            val type = getInt(R.styleable.CropImageView_cropType, -1)
            // The attribute value is used as an ordinal into CropType, so its XML values must
            // follow the TOP, BOTTOM, START, END, CENTER order; a missing attribute (-1) falls
            // back to TOP.
            cropType = if (type >= 0) CropType.values()[type] else CropType.TOP
            recycle()
        }
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        if (drawable != null) {
            val width = (r - l).toFloat()
            val height = (b - t).toFloat()

            val drawableWidth = drawable.intrinsicWidth.toFloat()
            val drawableHeight = drawable.intrinsicHeight.toFloat()

            // The image is enlarged only when the view is larger than the drawable in either
            // dimension, and the larger ratio is used so that both dimensions are covered. For a
            // 1080x600 view and a 540x400 drawable, scale is max(2, 1.5) = 2, giving 1080x800;
            // otherwise the image is never shrunk.
            val scale = if (width > drawableWidth || height > drawableHeight) {
                max(width / drawableWidth, height / drawableHeight)
            } else 1f

            val scaledWidth = drawableWidth * scale
            val scaledHeight = drawableHeight * scale

            imageMatrix = imageMatrix.apply {
                setScale(scale, scale, 0f, 0f)

                // These offsets are negative when the scaled image overflows, and halving them
                // splits the overflow evenly; in the example, (600 - 800) / 2 = -100.
                val centerLeftOffset = (width - scaledWidth) / 2
                val centerTopOffset = (height - scaledHeight) / 2

                when (cropType) {
                    // Crop left and right edges if aspect ratio of image is greater than aspect ratio
                    // of view
                    CropType.TOP -> postTranslate(centerLeftOffset, 0f)
                    // The image moves up by the full overflow (-200 in the example) so its bottom
                    // edge meets the view's bottom.
                    CropType.BOTTOM -> postTranslate(centerLeftOffset, height - scaledHeight)
                    // Crop top and bottom edges if aspect ratio of image is less than aspect ratio
                    // of view
                    CropType.START -> postTranslate(0f, centerTopOffset)
                    CropType.END -> postTranslate(width - scaledWidth, centerTopOffset)
                    CropType.CENTER -> postTranslate(centerLeftOffset, centerTopOffset)
                }
            }
        }
        // The matrix is already set here, so the frame change draws with the new crop.
        return super.setFrame(l, t, r, b)
    }
}
