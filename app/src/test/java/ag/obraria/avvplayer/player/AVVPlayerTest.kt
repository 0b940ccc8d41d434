/*
 * Drives a whole player against the OttBackend that the class starts once, reading its progress
 * only through the states it reports. Each test builds a player in a fresh Robolectric activity,
 * records every state in order, and pumps the main looper until the expected state appears. The
 * first test stores a fresh valid licence beforehand, and the init states then run through to
 * PLAYING. The second stores no licence and expects the check to stop after the config states with
 * a single StateError. tearDown destroys the player that startPlayer created, so every test must
 * call startPlayer.
 */
package ag.obraria.avvplayer.player

import ag.obraria.avvplayer.config.AVVConfigUrl
import ag.obraria.avvplayer.player.error.AVVError
import ag.obraria.avvplayer.player.licencing.Licence
import ag.obraria.avvplayer.player.licencing.LicencePrefs
import ag.obraria.avvplayer.player.mediasession.MediaPlaybackState
import ag.obraria.avvplayer.player.settings.AVVSettings
import ag.obraria.avvplayer.player.states.AVVPlayerState
import ag.obraria.avvplayer.player.states.AVVStateObserver
import ag.obraria.avvplayer.player.states.InitState
import ag.obraria.avvplayer.player.states.StateError

import android.app.Activity
import android.widget.FrameLayout

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

import stubs.ott.OttBackend

@RunWith(RobolectricTestRunner::class)
class AVVPlayerTest {

    companion object {
        private lateinit var backend: OttBackend

        @BeforeClass @JvmStatic fun start() { backend = OttBackend.start() }
        @AfterClass @JvmStatic fun stop() = backend.stop()
    }

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity, already taken
     * through setup().
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * A CopyOnWriteArrayList lets waitFor and the assertions iterate while the observer appends,
     * without a ConcurrentModificationException.
     */
    private val states = CopyOnWriteArrayList<AVVPlayerState>()
    /**
     * tearDown reads this field, so a test that never calls startPlayer fails there with
     * UninitializedPropertyAccessException.
     */
    private lateinit var player: AVVPlayer

    /**
     * A free live game of the stand-in's catalogue, with the config url the app builds for it.
     */
    private fun startPlayer() {
        val container = FrameLayout(activity)
        activity.setContentView(container)
        player = AVVPlayerBuilder(activity).setPlayerContainer(container).build()
        // The observer is added before setup, so the first CONFIG_LOADING state is already
        // recorded.
        player.addStateObserver(object : AVVStateObserver {
            override fun onStateChanged(state: AVVPlayerState) {
                states.add(state)
            }
        })
        player.setup(AVVConfigUrl("${backend.baseUrl}/api/v3/contents/101/player-settings?autoplay=true"))
    }

    @After
    fun tearDown() = player.destroy()

    @Test
    fun configFromTheBackendPlaysItsMediaBehindTheLicenceCheck() {
        // The licence is stamped with the player's own current time and marked valid, so it counts
        // as fresh and the check passes.
        LicencePrefs.save(activity, Licence(AVVSettings.getInstance().currentTimeMillis(), true))

        startPlayer()
        waitFor { MediaPlaybackState.PLAYING in states }

        // Compares the whole InitState sequence, so a missing, extra or reordered step fails the
        // test.
        assertEquals(
            listOf(InitState.CONFIG_LOADING, InitState.CONFIG_LOADED, InitState.LICENCE_VALID, InitState.STREAM_URL_PROVIDED, InitState.CONFIG_PREPARED),
            states.filterIsInstance<InitState>()
        )
        assertTrue(states.none { it is StateError })
        assertTrue(player.controlMedia().isPlaying())
    }

    @Test
    fun refusedLicenceStopsBeforeTheStream() {
        startPlayer()
        waitFor { states.any { it is StateError } }

        // single() also fails the test if more than one error was reported.
        val error = states.filterIsInstance<StateError>().single().error
        assertEquals(AVVError.Type.NoValidLicence.errorCode, error.internalErrorCode)
        assertEquals("No valid player licence for this domain", error.localizedDescription)
        // Only the two config states come before the refusal, so STREAM_URL_PROVIDED is never
        // reached.
        assertEquals(listOf(InitState.CONFIG_LOADING, InitState.CONFIG_LOADED), states.filterIsInstance<InitState>())
        assertFalse(LicencePrefs.get(activity).valid)
    }

    /**
     * Polls for up to 20000 ms, and on timeout check throws IllegalStateException listing the
     * recorded states. Each round idles the main looper for 10 ms so that posted callbacks run,
     * then sleeps 5 ms so that background work can move on.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out in states $states" }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
    }
}
