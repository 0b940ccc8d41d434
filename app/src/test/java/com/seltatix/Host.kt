package com.seltatix

import android.app.Activity
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The host's part under Robolectric, for the start and the tests: the main looper runs while real
 * time passes (the app's network calls and timers run on other threads), the activities the app
 * starts are opened, and a screen's visible texts and picture are read.
 */
object Host {

    init {
        // A spinner notifies its listener only when its selection changes, as on Android
        // (Robolectric's default notifies on every setSelection).
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
    }

    /** Starts the app's launcher activity, after creating the manifest's content providers as Android does. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val pm = app.packageManager
        pm.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.setupContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java), it.authority)
        }
        val intent = pm.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            .setup().get()
    }

    /** Runs the main looper until [done] holds (true) or [timeoutMs] passes (false). */
    fun runUntil(timeoutMs: Long = 30_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** Runs the main looper for [ms] of real time. */
    fun run(ms: Long) = runUntil(ms) { false }

    /** The main screen, once [splash] has opened it. */
    fun mainFrom(splash: Activity): ag.obraria.ott.core.ui.activity.MainActivity {
        var main: ag.obraria.ott.core.ui.activity.MainActivity? = null
        check(runUntil { (openStarted(splash) as? ag.obraria.ott.core.ui.activity.MainActivity)?.also { main = it } != null }) { "no main screen" }
        return main!!
    }

    /** Clicks the text view under [root] that shows [text], or its nearest clickable ancestor. */
    fun click(root: View, text: String) {
        fun find(v: View): View? = when {
            v.visibility == View.GONE -> null
            v is TextView && v.text.toString() == text -> generateSequence(v as View) { it.parent as? View }.firstOrNull { it.isClickable }
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        checkNotNull(find(root)) { "nothing to click shows '$text'" }.performClick()
    }

    /** Opens the activity that [from] started last, if any, as the system would. */
    fun openStarted(from: Activity): Activity? {
        val intent = shadowOf(from).nextStartedActivity ?: return null
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The texts of the text views under [view], in layout order: those shown on the screen, or with [onScreen] false all but the gone ones (e.g. in a closed drawer). */
    fun visibleTexts(view: View, onScreen: Boolean = true): List<String> {
        val texts = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility == View.GONE || (onScreen && (!v.isShown || !v.getGlobalVisibleRect(Rect())))) return
            if (v is TextView && v.text.isNotBlank()) texts += v.text.toString().replace('\n', ' ')
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return texts
    }

    /** Draws [activity]'s window into a PNG file. */
    fun screenshot(activity: Activity, file: File): File {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
