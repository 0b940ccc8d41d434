package ag.obraria.ott.core.ui.view.readmoretextview

import ag.obraria.ott.core.R

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view that shows a long text cut down, followed by a "read more" link that opens the whole
 * text (and, with showTrimExpandedText, a "read less" link that cuts it again). trimMode
 * trimModeLine (the default) keeps trimLines lines, trimModeLength the first trimLength characters.
 * clear() goes back to the cut state, e.g. before a new text is set.
 */
class ReadMoreTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private val trimCollapsedText: CharSequence
    private val trimExpandedText: CharSequence
    private val colorClickableText: Int
    private val showTrimExpandedText: Boolean
    private val trimLength: Int
    private val trimLines: Int
    private val trimMode: Int

    private var fullText: CharSequence? = null
    private var bufferType: BufferType = BufferType.NORMAL
    private var expanded = false

    init {
        context.obtainStyledAttributes(attrs, R.styleable.ReadMoreTextView).run {
            trimCollapsedText = getString(R.styleable.ReadMoreTextView_trimCollapsedText)
                ?: context.getString(R.string.read_more)
            trimExpandedText = getString(R.styleable.ReadMoreTextView_trimExpandedText)
                ?: context.getString(R.string.read_less)
            colorClickableText = getColor(R.styleable.ReadMoreTextView_colorClickableText, currentTextColor)
            showTrimExpandedText = getBoolean(R.styleable.ReadMoreTextView_showTrimExpandedText, true)
            trimLength = getInt(R.styleable.ReadMoreTextView_trimLength, 240)
            trimLines = getInt(R.styleable.ReadMoreTextView_trimLines, 2)
            trimMode = getInt(R.styleable.ReadMoreTextView_trimMode, TRIM_MODE_LINES)
            recycle()
        }
        movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Back to the cut state.
     */
    fun clear() {
        expanded = false
        fullText = null
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        fullText = text
        bufferType = type ?: BufferType.NORMAL
        // Line mode needs the layout; until then (and whenever the width changes) onLayout shows it.
        super.setText(displayText(), bufferType)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed && trimMode == TRIM_MODE_LINES && !expanded) post { super@ReadMoreTextView.setText(displayText(), bufferType) }
    }

    private fun displayText(): CharSequence? {
        val text = fullText ?: return null
        if (expanded) {
            return if (showTrimExpandedText) withLink(text, trimExpandedText) else text
        }
        val end = trimEnd(text) ?: return text
        return withLink(SpannableStringBuilder(text, 0, end).append("\u2026 "), trimCollapsedText)
    }

    /**
     * Where the cut text ends, or null when the whole text fits.
     */
    private fun trimEnd(text: CharSequence): Int? {
        if (trimMode == TRIM_MODE_LENGTH) {
            return if (text.length > trimLength) trimLength else null
        }
        val width = measuredWidth - compoundPaddingLeft - compoundPaddingRight
        if (width <= 0 || trimLines <= 0) return null
        val layout = android.text.StaticLayout.Builder.obtain(text, 0, text.length, paint, width).build()
        if (layout.lineCount <= trimLines) return null
        // Room for the ellipsis and the link on the last kept line.
        val keep = layout.getLineEnd(trimLines - 1) - (trimCollapsedText.length + 4)
        return keep.coerceIn(0, text.length)
    }

    private fun withLink(text: CharSequence, link: CharSequence): CharSequence {
        val builder = SpannableStringBuilder(text)
        if (builder.isNotEmpty() && !builder.endsWith(" ")) builder.append(' ')
        val start = builder.length
        builder.append(link)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                expanded = !expanded
                super@ReadMoreTextView.setText(displayText(), bufferType)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = colorClickableText
            }
        }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    companion object {
        private const val TRIM_MODE_LINES = 0
        private const val TRIM_MODE_LENGTH = 1
    }
}
