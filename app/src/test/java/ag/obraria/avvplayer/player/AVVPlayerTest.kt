package ag.obraria.avvplayer.player

import ag.obraria.avvplayer.LocalServer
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

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AVVPlayerTest {

    private val server = LocalServer()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val states = CopyOnWriteArrayList<AVVPlayerState>()
    private lateinit var player: AVVPlayer

    private fun config() = """{
        "videoId": 7,
        "licence": {"domainValidationUrl": "${server.base}/licence/domain", "url": "${server.base}/licence"},
        "streamUrlProvider": {"type": "StreamAccess", "streamAccessUrl": "${server.base}/stream-access"},
        "metaData": {"title": "Match", "status": "LIVE", "streamType": "vod"},
        "playbackOptions": {"autoPlay": true}
    }"""

    private fun startPlayer() {
        server.text("/player-settings", config())
            .text("/stream-access", """{"status":"success","data":{"stream":"${server.base}/media.wav"}}""")
            .answer("/media.wav") { LocalServer.Answer(wav(), contentType = "audio/wav") }
            .text("/licence/domain", """{"success":false}""")
            .text("/licence", """{"status":"denied","message":"no licence for this app"}""")
        val container = FrameLayout(activity)
        activity.setContentView(container)
        player = AVVPlayerBuilder(activity).setPlayerContainer(container).build()
        player.addStateObserver(object : AVVStateObserver {
            override fun onStateChanged(state: AVVPlayerState) {
                states.add(state)
            }
        })
        player.setup(AVVConfigUrl("${server.base}/player-settings"))
    }

    @After
    fun tearDown() {
        player.destroy()
        server.close()
    }

    @Test
    fun configFromTheBackendPlaysItsMediaBehindTheLicenceCheck() {
        LicencePrefs.save(activity, Licence(AVVSettings.getInstance().currentTimeMillis(), true))

        startPlayer()
        waitFor { MediaPlaybackState.PLAYING in states }

        assertTrue(states.containsAll(listOf(InitState.CONFIG_LOADED, InitState.LICENCE_VALID, InitState.CONFIG_PREPARED)))
        val paths = server.requests.map { it.first }
        assertEquals(listOf("/player-settings", "/stream-access"), paths.filter { it != "/media.wav" }.distinct())
        assertTrue("/media.wav" in paths)
        assertTrue(player.controlMedia().isPlaying())
    }

    @Test
    fun refusedLicenceStopsBeforeTheStream() {
        startPlayer()
        waitFor { states.any { it is StateError } }

        val error = states.filterIsInstance<StateError>().single().error
        assertEquals(AVVError.Type.NoValidLicence.errorCode, error.internalErrorCode)
        assertEquals("no licence for this app", error.localizedDescription)
        val paths = server.requests.map { it.first }
        assertTrue("/licence" in paths)
        assertFalse("/stream-access" in paths)
        assertFalse(InitState.LICENCE_VALID in states)
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out in states $states" }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
    }

    /**
     * Half a second of 8 kHz 16-bit mono silence.
     */
    private fun wav(): ByteArray {
        val samples = 4000
        val data = samples * 2
        return ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + data); put("WAVE".toByteArray())
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1); putInt(8000); putInt(16000); putShort(2); putShort(16)
            put("data".toByteArray()); putInt(data)
        }.array()
    }
}
