/*
 * Launches the app the way the launcher would, through Host, and follows the splash to the main
 * screen, checking what each screen shows. Two tests stop the backend before launch to see the
 * splash's error. They then restart it on the same port, so the domain the app was given reaches
 * it again and "Try again" can succeed. The other two pause and resume the splash, or let its
 * timer end while the backend is down, and count the started main screens to prove only one opens.
 */
package com.seltatix

import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.io.TranslationManager
import ag.obraria.ott.core.ui.activity.MainActivity
import ag.obraria.ott.core.ui.module.item.video.ModuleVideosItemView
import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry.getInstrumentation
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.ott.OttBackend

/** The app's start as the launcher runs it: BTNApp, the splash and the main screen, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class AppStartTest {

    companion object {
        private lateinit var backend: OttBackend

        @BeforeClass @JvmStatic fun startBackend() { backend = Host.startBackend() }

        @AfterClass @JvmStatic fun stopBackend() = backend.stop()
    }

    /**
     * Polls openStarted, which consumes and sets up each activity the splash started; any that is
     * not a MainActivity is dropped. It returns null after the 30-second default instead of
     * throwing, so the callers' assertNotNull messages report the failure.
     */
    private fun mainFrom(splash: Activity): MainActivity? {
        var main: MainActivity? = null
        Host.runUntil { (Host.openStarted(splash) as? MainActivity)?.also { main = it } != null }
        return main
    }

    @Test
    fun splashOpensTheMainScreenWithTheHomePageModules() {
        val main = mainFrom(Host.launch())
        assertNotNull("the splash opened the main screen", main)
        // The home page of the stand-in: the teaser's first video and the replays lane with its videos
        val home = listOf("Ohio State vs Michigan", "Latest replays", "Iowa vs Michigan (replay)")
        assertTrue(Host.runUntil { Host.visibleTexts(main!!.window.decorView).containsAll(home) })
        // Scrolled to its end, the page shows the channels lane with a channel's programme now
        val now = runBlocking { main!!.getApp().api3.getEpgChannel(602) }.currentlyPlaying!!.alternativeTitle!!
        val page = main!!.findViewById<RecyclerView>(ag.obraria.ott.core.R.id.recyclerView)
        // RecyclerView lays out only items near the viewport, so the last lane's texts exist only
        // after this scroll.
        page.scrollToPosition(page.adapter!!.itemCount - 1)
        assertTrue(Host.runUntil { Host.visibleTexts(main.window.decorView).containsAll(listOf("Channels", now)) })
        // that channel's tile shows its picture
        val shown = ArrayList<View>().also { main.window.decorView.findViewsWithText(it, now, View.FIND_VIEWS_WITH_TEXT) }
        // Walks up each match's parents to its tile; firstNotNullOf throws if no match sits inside
        // one.
        val tile = shown.firstNotNullOf { v -> generateSequence(v) { it.parent as? View }.filterIsInstance<ModuleVideosItemView>().firstOrNull() }
        // Polled until the tile's image view holds a drawable.
        assertTrue(Host.runUntil { tile.image()?.drawable != null })
    }

    @Test
    fun splashShowsTheErrorWhileTheBackendIsDownAndTriesAgain() {
        // The domain ends in :port, so one ending in :54321 gives 54321; the port is kept to
        // restart on it.
        val port = backend.domain.substringAfterLast(':').toInt()
        backend.stop()
        val splash = try {
            Host.launch().also { splash ->
                // The error (the connection's message) with its action, and no next screen; the
                // failed connections and the translations' retries take the machine's time
                val shown = Host.runUntil(60_000) { "Try again" in Host.visibleTexts(splash.window.decorView) }
                assertTrue("the error's action among ${Host.visibleTexts(splash.window.decorView)}", shown)
                assertTrue(Host.visibleTexts(splash.window.decorView).any { it.startsWith("Failed to connect") })
                // peekNextStartedActivity leaves any intent queued, unlike nextStartedActivity.
                assertNull(shadowOf(splash).peekNextStartedActivity())
            }
        } finally {
            // In finally, so the backend is back on its old port even if an assertion above
            // failed.
            backend = OttBackend.start(port)
        }
        val tryAgain = ArrayList<View>().also { splash.window.decorView.findViewsWithText(it, "Try again", View.FIND_VIEWS_WITH_TEXT) }
        // Exactly one view contains the text, so single() is the action's view.
        assertEquals(1, tryAgain.size)
        tryAgain.single().performClick()
        assertNotNull("trying again opened the main screen", mainFrom(splash))
    }

    @Test
    fun splashLeftAndResumedBeforeItsTimerOpensTheMainScreenOnce() {
        val splash = Host.launch()
        // Pause and resume before the splash's timer fires; together they must still lead to a
        // single start.
        getInstrumentation().callActivityOnPause(splash)
        getInstrumentation().callActivityOnResume(splash)
        assertNotNull(mainFrom(splash))
        // Three more seconds let any second timer elapse; the sequence then drains the remaining
        // started intents and counts the main screens among them.
        Host.run(3_000)
        assertEquals("a second main screen", 0, generateSequence { shadowOf(splash).nextStartedActivity }.count { it.component?.className == MainActivity::class.java.name })
    }

    @Test
    fun settingsArrivingAfterTheTimerAndTranslationsOpenTheMainScreenOnce() {
        // Fetched while the backend is still up, before it is stopped below.
        runBlocking { TranslationManager.getData() }
        val port = backend.domain.substringAfterLast(':').toInt()
        backend.stop()
        val splash = try {
            Host.launch().also { splash ->
                // the error shows and the timer ends while the backend is down
                assertTrue(Host.runUntil(60_000) { "Try again" in Host.visibleTexts(splash.window.decorView) })
                Host.run(2_500)
            }
        } finally {
            backend = OttBackend.start(port)
        }
        // Host.click clicks the text's nearest clickable ancestor.
        Host.click(splash.window.decorView, "Try again")
        assertNotNull(mainFrom(splash))
        // Again lets any late second start happen before the remaining intents are drained and
        // counted.
        Host.run(1_000)
        assertEquals("a second main screen", 0, generateSequence { shadowOf(splash).nextStartedActivity }.count { it.component?.className == MainActivity::class.java.name })
    }
}
