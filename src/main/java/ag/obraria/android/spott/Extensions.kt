/*
 * Small extension helpers used across the app: unit conversion between pixels and
 * density-independent units, drawable lookup by name, date and configuration checks, error-to-text
 * mapping, and text, link, sharing and list styling. The functions keep no state of their own.
 * Each one reads from the Context, Resources, View or value it is called on. The team-name helper
 * runs over time: it sets the long names, watches draws, swaps in the short names on ellipsis and
 * then removes its own listener.
 */
package ag.obraria.android.spott

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonSyntaxException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.joda.time.DateTime
import org.joda.time.LocalDate
import retrofit2.HttpException

//-------------------------------------------------------------------------------------------------
// Kotlin Extensions ------------------------------------------------------------------------------
//-------------------------------------------------------------------------------------------------
val Context.app get() = applicationContext as App

/**
 * Uses the system density rather than a Context's, and truncates: at density 2.75, 100 px gives 36
 * dp.
 */
fun Int.toDp() : Int = (this / Resources.getSystem().displayMetrics.density).toInt()

/**
 * Truncates toward zero, so 10 dp at density 2.75 is 27.5 and becomes 27 px.
 */
fun Int.toPx() : Int = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * The Float variant keeps the fraction, so 100f px at density 2.75 gives about 36.36 dp.
 */
fun Float.toDp() : Float = this / Resources.getSystem().displayMetrics.density

fun Float.toPx() : Float = this * Resources.getSystem().displayMetrics.density

/**
 * Hyphens become underscores because resource names cannot hold them, so "team-logo" looks up
 * drawable team_logo. An id of 0 means no match. That case and a failed load both fall back to a
 * transparent drawable, so the result is never null.
 */
fun Context.getDrawable(name: String) : Drawable {
    val resourceId: Int = resources.getIdentifier(name.replace("-", "_"), "drawable", packageName)
    return when (resourceId > 0) {
        true -> ContextCompat.getDrawable(this, resourceId)
        false -> null
    }?: ColorDrawable(Color.TRANSPARENT)
}

/**
 * Compares calendar dates only, so any time of day on the current date counts as today.
 */
val DateTime.isToday get() = LocalDate.now().compareTo(LocalDate(this)) == 0
val DateTime.isTomorrow get() = LocalDate.now().plusDays(1).compareTo(LocalDate(this)) == 0
val DateTime.isYesterday get() = LocalDate.now().minusDays(1).compareTo(LocalDate(this)) == 0


val Activity.isLandscape get() = applicationContext.isLandscape
val Activity.app get() = applicationContext as App
/**
 * Reads a boolean resource, so the answer comes from whichever resource qualifier matches the
 * device.
 */
val Context.isTablet : Boolean get() = resources.getBoolean(R.bool.isTablet)
val Context.isLandscape get() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

/**
 * Maps network and parsing failures to localized strings. An HttpException gets its status code
 * appended, for example the error_http text followed by 404. Other throwables use their own
 * localized message, or the unknown-error string if that is null.
 */
fun Throwable.userMessage(context: Context) : String {
    val res = context.resources
    return when(this) {
        is SocketTimeoutException -> res.getString(R.string.error_network_timeout)
        is UnknownHostException -> res.getString(R.string.error_network)
        is HttpException -> "${res.getString(R.string.error_http)} ${code()}"
        is JsonSyntaxException -> res.getString(R.string.error_data)
        else -> localizedMessage ?: res.getString(R.string.error_unknown)
    }
}

fun TextView.underline() {
    // Or-ing keeps the flags already set on the paint and only adds underlining.
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}

/**
 * Opens the system chooser to share this string as plain text.
 */
fun String.share(activity: Activity) {
    ShareCompat.IntentBuilder        // getting the Builder object default for the activity
            .from(activity)
            .setType("text/plain")        // setting the type which have to share
            .setChooserTitle(activity.getString(R.string.share_chooser_title))
            .setText(this)  // adding the text which have to share
            .startChooser()
}


fun String.asUri() : Uri? {
    return  try {
        // A parsing failure returns null instead of throwing.
        Uri.parse(this)
    }
    catch (ex : Exception) {
        null
    }
}

/**
 * Names come from a set and getQueryParameter returns the first value, so "?a=1&b&a=2" gives {a=1,
 * b=""}. A missing value becomes an empty string.
 */
fun Uri.getQueryMap() : Map<String, String> = queryParameterNames.map { Pair(it, getQueryParameter(it)?: "") }.toMap()

/**
 * Alpha is dropped and the result is fully opaque, so 0x80FF0000 becomes 0xFFFF00FF inverted to
 * 0xFF00FFFF.
 */
fun invertColor(color: Int): Int = Color.rgb(255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color))

inline fun <reified T : Enum<T>> TypedArray.getEnum(index: Int, default: T): T =
        getInt(index, -1).let {
            // The stored integer is used as the enum ordinal, so the declaration order of T must
            // match the attribute values. An unset attribute reads as -1 and yields the default.
            if (it >= 0) enumValues<T>()[it] else default
        }

fun Int.getLastDigitSuffix() : String =
    when (if (this >= 20) this % 10 else this) {
        1 -> "st"
        2 -> "nd"
        3 -> "rd"
        else -> "th"
    }


fun String.fromHtml() : Spanned {
    // API 24 and later need an explicit mode, and legacy mode keeps the older single-argument
    // behavior.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    else
        @Suppress("DEPRECATION")
        Html.fromHtml(this)
}

fun String.toColorIntOrNull() : Int? {
    return try {
        // Color.parseColor throws IllegalArgumentException for text it cannot read. The exception
        // is printed and null is returned.
        Color.parseColor(this)
    }
    catch (e : Exception) {
        e.printStackTrace()
        null
    }
}


fun CharSequence.setLink(linkText: String, link: String): CharSequence {

    // The text is returned unchanged unless it is non-empty, both arguments are non-empty and it
    // contains linkText.
    return if (length > 0 && link.isNotEmpty() && linkText.isNotEmpty() && this.contains(linkText)) {
        SpannableString(this).apply {

            // Only the first occurrence is linked: in "Read terms here" with "terms", the span
            // covers 5 to 10.
            val startIndexOfLink = this@setLink.indexOf(linkText);
            val endIndexOfLink = startIndexOfLink + linkText.length;
            this.setSpan(object : ClickableSpan() {
                override fun onClick(textView: View) {
                    // Opens the link with ACTION_VIEW through the clicked view's context.
                    textView.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                }
            }, startIndexOfLink, endIndexOfLink, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    else {
        this
    }
}

fun RecyclerView.setDivider(@DrawableRes drawableRes: Int = R.drawable.recycler_view_divider_vertical, orientation: Int = DividerItemDecoration.VERTICAL) {
    // The decoration is added only if the drawable resolves; otherwise the list gets no divider.
    // Each call adds another decoration.
    DividerItemDecoration(context, orientation)
            .apply {
                ContextCompat
                        .getDrawable(context, drawableRes)?.let { drawable ->
                            setDrawable(drawable)
                            addItemDecoration(this)
                        }
            }
}


/**
 * Shows long team names and switches both views to short names once either long name is
 * ellipsized. It acts only while both views are blank, so later calls on filled views do nothing.
 */
fun shortedTeamNamesOnLayoutChange(homeTextView: TextView, homeNameLong : String, homeNameShort : String,
                                   awayTextView: TextView, awayNameLong : String, awayNameShort : String) {
    if (homeTextView.text.isBlank() && awayTextView.text.isBlank()) {
        homeTextView.text = homeNameLong
        awayTextView.text = awayNameLong

        // Switch to the short names once either long name gets ellipsized
        val onDrawListener = object : ViewTreeObserver.OnDrawListener {
          override fun onDraw() {
            // A lineCount above 0 means a layout exists. Only the last line is checked for
            // ellipsis.
            if ((homeTextView.lineCount > 0 && homeTextView.layout.getEllipsisCount(homeTextView.lineCount - 1 ) > 0)
                    || (awayTextView.lineCount > 0 && awayTextView.layout.getEllipsisCount(awayTextView.lineCount - 1 ) > 0)) {
                // Both views switch together, and only while a view still shows its long name, so
                // text set elsewhere is not overwritten.
                if (homeTextView.text == homeNameLong) {
                    homeTextView.text = homeNameShort
                }
                if (awayTextView.text == awayNameLong) {
                    awayTextView.text = awayNameShort
                }
            }
            // Once both views are laid out the check is done; listeners cannot be removed during
            // the draw dispatch, so the removal is posted.
            if (homeTextView.lineCount > 0 && awayTextView.lineCount > 0) {
                homeTextView.post { homeTextView.viewTreeObserver.removeOnDrawListener(this) }
            }
          }
        }
        // Registered on the home view's observer, while the listener itself checks both views.
        homeTextView.viewTreeObserver.addOnDrawListener(onDrawListener)
    }
}
