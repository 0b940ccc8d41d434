/*
 * Extension helpers for the app. They convert between px and dp using the system display density,
 * look up resources, and compare Joda-Time dates with the current day. They also turn exceptions
 * into user-facing strings, style and link text, and map v3 navigation config objects to the v2
 * NavItem model. The functions keep no shared state, and each one reads only its receiver, its
 * arguments and the platform resources. The v3-to-v2 conversions recurse: a section maps its
 * items, and each side item maps its own children.
 */
package ag.obraria.ott.core

import ag.obraria.ott.api.domain.config.navigation.OttNavigationBottomItem
import ag.obraria.ott.api.domain.config.navigation.OttNavigationItem
import ag.obraria.ott.api.domain.config.navigation.OttNavigationSideItem
import ag.obraria.ott.api.domain.config.navigation.OttNavigationSideSectionItem
import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.content.epg.OttEpgChannelAsset
import ag.obraria.ott.api.domain.content.video.OttVideoDistributionType
import ag.obraria.ott.api.domain.content.video.OttVideoStatus
import ag.obraria.ott.core.api.model.NavBlockItem
import ag.obraria.ott.core.api.model.NavItem
import ag.obraria.ott.core.api.model.NavReferenceItem
import ag.obraria.ott.core.api.model.Target
import ag.obraria.ott.core.api.model.TargetType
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
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.annotation.ColorInt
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

/**
 * Casts the application context to App, so it throws ClassCastException when the running
 * application class is not App.
 */
val Context.app: App
    get() = applicationContext as App

/**
 * Converts px size to device-independent pixels (dp)
 */
fun Int.toDp() = (this / Resources.getSystem().displayMetrics.density).toInt()

/**
 * Converts dp size to pixels (px)
 */
fun Int.toPx() = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Converts px size to device-independent pixels (dp)
 */
fun Float.toDp() = this / Resources.getSystem().displayMetrics.density

/**
 * Converts dp size to pixels (px)
 */
fun Float.toPx() = this * Resources.getSystem().displayMetrics.density

/**
 * Java callers see these top-level helpers as intDpToPx and floatDpToPx.
 */
@JvmName("intDpToPx") fun toPx(dp: Int) = dp.toPx()

@JvmName("floatDpToPx") fun toPx(dp: Float) = dp.toPx()

/**
 * Hyphens become underscores because resource names cannot contain them. getIdentifier returns 0
 * for an unknown name, and a missing drawable falls back to a transparent ColorDrawable, so
 * callers never get null.
 */
fun Context.getDrawable(name: String): Drawable {
    val resourceId = resources.getIdentifier(
        name.replace("-", "_"), "drawable", packageName
    )
    return if (resourceId > 0) {
        ContextCompat.getDrawable(this, resourceId) ?: ColorDrawable(0)
    } else {
        ColorDrawable(0)
    }
}

/**
 * Compares calendar dates only, so any time of day on the current local date counts as today.
 */
fun DateTime.isToday(): Boolean {
    return LocalDate.now().compareTo(LocalDate(this)) == 0
}

fun DateTime.isTomorrow(): Boolean {
    return LocalDate.now().plusDays(1).compareTo(LocalDate(this)) == 0
}

fun DateTime.isYesterday(): Boolean {
    return LocalDate.now().minusDays(1).compareTo(LocalDate(this)) == 0
}

/**
 * Reads the orientation from the application context's resource configuration rather than the
 * activity's own.
 */
fun Activity.isLandscape() = applicationContext.isLandscape()

/**
 * Within an Activity this more specific receiver is resolved instead of Context.app, with the same
 * cast and result.
 */
val Activity.app: App
    get() = applicationContext as App

/**
 * The value comes from a boolean resource, so resource qualifiers decide it per device
 * configuration.
 */
fun Context.isTablet(): Boolean = resources.getBoolean(R.bool.isTablet)

/**
 * Reads the orientation from the current resource configuration.
 */
fun Context.isLandscape() =
    this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

/**
 * Timeouts and unknown hosts get fixed messages, and HTTP errors append the status code (for
 * example the error_http text followed by 404). Other exceptions use their localized message, or a
 * generic text if that is null.
 */
fun Throwable.userMessage(context: Context): String = context.run {
    when (this@userMessage) {
        is SocketTimeoutException -> resources.getString(R.string.error_network_timeout)
        is UnknownHostException -> resources.getString(R.string.error_network)
        is HttpException -> "${resources.getString(R.string.error_http)} ${(this@userMessage as HttpException).code()}"
        is JsonSyntaxException -> resources.getString(R.string.error_data)
        else -> localizedMessage ?: resources.getString(R.string.error_unknown)
    }
}

fun TextView.underline() {
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}

/**
 * Opens the system chooser to share the receiver as plain text, titled with the
 * share_chooser_title string.
 */
fun String.share(activity: Activity) {
    ShareCompat.IntentBuilder.from(activity)
        .setType("text/plain")
        .setChooserTitle(activity.getString(R.string.share_chooser_title))
        .setText(this)
        .startChooser()
}

/**
 * Any exception thrown while parsing yields null instead of propagating.
 */
fun String.asUri(): Uri? {
    return try {
        Uri.parse(this)
    } catch (e: Exception) {
        null
    }
}

/**
 * When a parameter name repeats, getQueryParameter returns its first value. A name with no value
 * maps to an empty string.
 */
fun Uri.getQueryMap(): Map<String, String> {
    return queryParameterNames.map { it to (getQueryParameter(it) ?: "") }.toMap()
}

/**
 * Inverts the red, green and blue channels of a color; the result is fully opaque.
 */
fun invertColor(@ColorInt color: Int) = Color.rgb(
    255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color))

/**
 * The stored integer must be a valid enum ordinal. -1 means the attribute is absent and selects
 * the default.
 */
inline fun <reified T : Enum<T>> TypedArray.getEnum(index: Int, default: T) =
    getInt(index, -1).let {
        if (it >= 0) enumValues<T>()[it] else default
    }

/**
 * Get last digit suffix for given number
 *
 * 1st
 * 2nd
 * 3rd
 * 4th
 */
fun Int.getLastDigitSuffix(): String {
    // Below 20 the number is used as is, so 11, 12 and 13 fall through to "th". From 20 only the
    // last digit counts, e.g. 23 -> 3 -> "rd", unless the last two digits are 11, 12 or 13, which
    // give "th". Negative numbers always give "th".
    var x = this
    if (x >= 20) {
        // For example, 112 keeps 12 and gives "th", while 101 keeps 1 and gives "st".
        x = if (x % 100 in 11..13) x % 100 else x % 10
    }
    return when (x) {
        1 -> "st"
        2 -> "nd"
        3 -> "rd"
        else -> {
            "th"
        }
    }
}

fun String.fromHtml(): Spanned = Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)

/**
 * An unparseable color prints its stack trace and returns null instead of throwing.
 */
fun String.toColorIntOrNull(): Int? {
    return try {
        Color.parseColor(this)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Only the first occurrence of linkText is linked, and tapping it opens link in an ACTION_VIEW
 * activity. Empty input or text without a match returns the receiver unchanged.
 */
fun CharSequence.setLink(linkText: String, link: String): CharSequence {

    if (isEmpty() || link.isEmpty() || (linkText).isEmpty()) {
        return this
    }

    if (contains(linkText)) {

        val spannableString = SpannableString(this)

        val linkNameStart = this.indexOf(linkText)
        val linkNameEnd = linkNameStart + linkText.length

        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(v: View) {
                v.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            }
        }, linkNameStart, linkNameEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        return spannableString
    }

    return this
}

/**
 * A decoration is added only when the drawable resolves. Each call adds another decoration, so
 * repeated calls stack dividers.
 */
fun RecyclerView.setDivider(
    @DrawableRes drawableRes: Int = R.drawable.recycler_view_divider_vertical,
    @RecyclerView.Orientation orientation: Int = RecyclerView.VERTICAL
) {
    val dividerItemDecoration =
        DividerItemDecoration(context, orientation)
    val drawable = ContextCompat.getDrawable(context, drawableRes)
    if (drawable != null) {
        dividerItemDecoration.setDrawable(drawable)
        addItemDecoration(dividerItemDecoration)
    }
}

/**
 * Starts both views on the long names and lets a draw listener fall back to the short names once
 * layout shows ellipsizing.
 */
fun shortedTeamNamesOnLayoutChange(
    homeTextView: TextView, homeNameLong: String, homeNameShort: String,
    awayTextView: TextView, awayNameLong: String, awayNameShort: String
) {

    // Only set the names while both views are still empty
    if (homeTextView.text.isBlank() && awayTextView.text.isBlank()) {

        homeTextView.text = homeNameLong
        awayTextView.text = awayNameLong

        // Runs on each draw until both views have a layout, then removes itself. If the last line
        // of either view is ellipsized, both views switch to their short names. The equality
        // checks make each switch happen at most once.
        lateinit var listener: ViewTreeObserver.OnDrawListener
        listener = ViewTreeObserver.OnDrawListener {
            if (homeTextView.lineCount == 0 || awayTextView.lineCount == 0) return@OnDrawListener

            if ((homeTextView.lineCount > 0 && homeTextView.layout.getEllipsisCount(
                    homeTextView.lineCount - 1
                ) > 0)
                || (awayTextView.lineCount > 0 && awayTextView.layout.getEllipsisCount(
                    awayTextView.lineCount - 1
                ) > 0)
            ) {

                if (homeTextView.text == homeNameLong) {
                    homeTextView.text = homeNameShort
                }

                if (awayTextView.text == awayNameLong) {
                    awayTextView.text = awayNameShort
                }
            }
            // The removal is posted rather than done inline, because ViewTreeObserver does not
            // allow removing an OnDrawListener while it is being dispatched.
            homeTextView.post {
                homeTextView.viewTreeObserver.removeOnDrawListener(listener)
                awayTextView.viewTreeObserver.removeOnDrawListener(listener)
            }
        }

        homeTextView.viewTreeObserver.addOnDrawListener(listener)
        awayTextView.viewTreeObserver.addOnDrawListener(listener)
    }
}

/**
 * Both the status and the distribution type must be Live. Either one alone is not enough.
 */
val OttVideo.isLive get() = status == OttVideoStatus.Live && distributionType == OttVideoDistributionType.Live

fun OttVideo.startDateTime() = DateTime(startTime)

val OttEpgChannelAsset.startDateTime get() = DateTime(start)

val OttEpgChannelAsset.endDateTime get() = DateTime(end)

/**
 * Milliseconds are divided by 1000, which drops the sub-second part.
 */
val OttEpgChannelAsset.startUnix get() = startDateTime.millis / 1000L

val OttEpgChannelAsset.endUnix get() = endDateTime.millis / 1000L

/**
 * The window includes the start and excludes the end. Both bounds are in whole seconds, so a start
 * of 10:00:00.700 counts from 10:00:00.000.
 */
val OttEpgChannelAsset.isLive: Boolean get() {
    val now = DateTime.now().millis
    return now >= startUnix * 1000L && now < endUnix * 1000L
}

/**
 * The section title becomes the block title, and each item is converted through
 * OttNavigationSideItem.transformV3ToV2.
 */
fun OttNavigationSideSectionItem.transformV3ToV2(): NavBlockItem =
    NavBlockItem(title, items.map { it.transformV3ToV2() })

/**
 * A bottom item keeps only its id and never has children.
 */
fun OttNavigationBottomItem.transformV3ToV2(): NavReferenceItem =
    NavReferenceItem(id, emptyList())

/**
 * Children are converted recursively, so nested side items keep their full tree.
 */
fun OttNavigationSideItem.transformV3ToV2(): NavReferenceItem =
    NavReferenceItem(id, children.map { it.transformV3ToV2() })

/**
 * Both "schedule_page" and "event_schedule_page" map to OTTSchedule. An unrecognised target gives
 * a null type. page_id always carries the item id.
 */
fun OttNavigationItem.transformV3ToV2(): NavItem = NavItem(
    id = id,
    slug = slug,
    icon = icon,
    menu_icon = logo,
    title = name,
    target = Target(
        type = when (target) {
            "landing_page" -> TargetType.LandingPage
            "search_page" -> TargetType.SearchPage
            "channel_page" -> TargetType.EPG
            "web_internal" -> TargetType.WebView
            "dynamic_home" -> TargetType.DynamicHome
            "content_page" -> TargetType.ContentPage
            "school_page" -> TargetType.SchoolPage
            "schedule_page" -> TargetType.OTTSchedule
            "native_page" -> TargetType.NativePage
            "event_schedule_page" -> TargetType.OTTSchedule
            "web_external" -> TargetType.Browser
            else -> null
        },
        page_id = id,
        url = url
    )
)

/**
 * True only when the launch-from-history flag bit is set, whatever other flags are present.
 */
fun Intent.isLaunchFromHistory() =
    (flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
