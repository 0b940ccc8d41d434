package com.seltatix

import ag.obraria.ott.core.util.LaolaForeground
import com.braze.Braze
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ott.OttBackend

/** BTNAnalytics: the app's start and its home page reach Braze as custom events. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    companion object {
        private lateinit var backend: OttBackend
        @BeforeClass @JvmStatic fun start() {
            backend = Host.startBackend()
            // one application a process on a device; a test run creates one a test, and the foreground watch registers with the first
            LaolaForeground.instance = null
        }
        @AfterClass @JvmStatic fun stop() = backend.stop()
    }

    @Test
    fun theStartLogsLaunchSessionUserStateAndTheHomePageLoad() {
        val events = Braze.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).events.apply { clear() }
        Host.main()
        assertTrue(events.toString(), Host.runUntil { events.any { it.first == "page_load" && it.second["path"] == "b1gplus_pl_home" } })
        assertTrue(Host.runUntil { listOf("app_launch", "session_start", "log_u_state").all { n -> events.any { it.first == n } } })
        assertTrue(events.any { it.first == "log_u_state" && it.second["state"] == false })
        assertTrue(events.any { it.first == "v" && it.second["c_pt"] == "b1gplus_v_home" })
    }
}
