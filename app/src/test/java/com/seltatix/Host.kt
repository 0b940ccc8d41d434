package com.seltatix

import ag.obraria.ott.api.domain.recaptcha.OttRecaptchaParams
import ag.obraria.ott.api.domain.register.OttRegisterParams
import ag.obraria.ott.core.App
import ag.obraria.ott.core.getApp
import android.app.Activity
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.runBlocking
import stubs.ott.OttBackend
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

    /** Starts the app's launcher activity, after creating the manifest's content providers as Android does; with [link] as its data. */
    fun launch(link: Uri? = null): Activity {
        val app = RuntimeEnvironment.getApplication()
        createProviders()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.setData(link)
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            .setup().get()
    }

    /** Runs the main looper until [done] holds (true) or [timeoutMs] passes (false), timed by the monotonic clock. */
    fun runUntil(timeoutMs: Long = 30_000, done: () -> Boolean): Boolean {
        val end = System.nanoTime() + timeoutMs * 1_000_000
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** Runs the main looper for [ms] of real time. */
    fun run(ms: Long) = runUntil(ms) { false }

    /** The main screen, once [splash] has opened it (passing over others started before it). */
    fun mainFrom(splash: Activity) = opened(splash, ag.obraria.ott.core.ui.activity.MainActivity::class.java)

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

    /** Starts the stand-in OTT backend and points the app (OTT API, tracking proxy) at it; before the application is created. */
    fun startBackend(): OttBackend = OttBackend.start().also {
        System.setProperty(App.OTT_DOMAIN_PROPERTY, it.domain)
        System.setProperty(BTNApp.FOX_BASE_URL_PROPERTY, "${it.baseUrl}/")
    }

    /** Opens an account at the backend through the app's client; with [signIn] the app's user provider signs it in. */
    fun account(email: String, password: String = "secret123", signIn: Boolean = false) {
        val app = RuntimeEnvironment.getApplication().getApp()
        runBlocking {
            app.api3.register(OttRegisterParams.OttRegisterCleengParams(email, "Test", "User", password, "en_US", "US", "USD",
                emptyList(), OttRecaptchaParams("", false)))
        }
        if (signIn) check(app.userProvider!!.signIn(email, password, OttRecaptchaParams("", false)).blockingGet())
    }

    private fun createProviders() {
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.setupContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java), it.authority)
        }
    }

    /** Opens the activity that [start] starts from a plain activity, after creating the content providers as [launch] does. */
    fun open(start: (Activity) -> Unit): Activity {
        createProviders()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        start(host)
        return openStarted(host)!!
    }

    /** Starts the app as the launcher does (with [link] as its data) and opens the main screen that the splash opens. */
    fun main(link: Uri? = null) = mainFrom(launch(link))

    /** Opens the activity of [type] that [from] (or the app) starts, passing over others started before it (e.g. an onboarding). */
    fun <T : Activity> opened(from: Activity, type: Class<T>): T {
        var found: T? = null
        check(runUntil {
            generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == type.name }
                ?.let { found = Robolectric.buildActivity(type, it).setup().get() } != null
        }) { "no ${type.simpleName} opened" }
        return found!!
    }
}
