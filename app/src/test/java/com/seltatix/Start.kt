package com.seltatix

import ag.obraria.ott.core.App
import ag.obraria.ott.core.ui.activity.MainActivity
import ag.obraria.ott.core.ui.splash.SplashActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.ott.OttBackend
import java.io.File

/**
 * Program 1's start (not a test: surefire's default run leaves it out). Runs the stand-in OTT
 * backend, points the app at it, and starts BTNApp with its launcher, the splash, under
 * Robolectric; when the main screen shows its home page, prints the screen's texts and writes a
 * screenshot (target/start/main.png, or the system property start.png).
 *
 *     mvn -B -q test -pl app -am -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class Start {

    companion object {
        private lateinit var backend: OttBackend

        /** Before Robolectric creates the application, which reads the settings. */
        @BeforeClass @JvmStatic fun startBackend() {
            backend = OttBackend.start()
            System.setProperty(App.OTT_DOMAIN_PROPERTY, backend.domain)
            System.setProperty(BTNApp.FOX_BASE_URL_PROPERTY, "${backend.baseUrl}/")
        }
    }

    @Test
    fun start() {
        println("OTT backend: ${backend.baseUrl}")
        val splash = Host.launch() as SplashActivity
        var main: MainActivity? = null
        Host.runUntil(60_000) { (Host.openStarted(splash) as? MainActivity)?.also { main = it } != null }
        val activity = main ?: error("the splash did not open the main screen: ${Host.visibleTexts(splash.window.decorView)}")
        // The home page's modules: its list has items and their contents stop changing.
        var last = emptyList<String>()
        var stableSince = System.currentTimeMillis()
        Host.runUntil(60_000) {
            val texts = Host.visibleTexts(activity.window.decorView)
            if (texts != last) { last = texts; stableSince = System.currentTimeMillis() }
            val list = activity.findViewById<RecyclerView?>(ag.obraria.ott.core.R.id.recyclerView)
            (list?.childCount ?: 0) > 0 && System.currentTimeMillis() - stableSince > 2_000
        }
        println("== ${activity.javaClass.simpleName}: visible texts")
        last.forEach { println("  $it") }
        println("== side menu (closed)")
        Host.visibleTexts(activity.findViewById(ag.obraria.ott.core.R.id.sideNavigationView), onScreen = false).forEach { println("  $it") }
        val png = Host.screenshot(activity, File(System.getProperty("start.png") ?: "target/start/main.png"))
        println("== screenshot: ${png.absolutePath}")
        backend.stop()
    }
}
