/*
 * Opens NotificationsActivity from the main screen with true as its second argument and waits for
 * the heading, note and button texts. It finds the "Live games" switch, turns it on, and checks
 * that SettingsManager then lists "live" among its push channels. Finally, tapping Continue must
 * finish the page.
 */
package com.seltatix.notifications

import ag.obraria.ott.core.settings.SettingsManager
import ag.obraria.ott.core.ui.notifications.NotificationsActivity
import android.view.View
import android.widget.CompoundButton
import com.seltatix.Host
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ott.OttBackend

/** The notification settings (here as the one-time onboarding): the backend's push channels as switches, kept for Braze. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {

    companion object {
        private lateinit var backend: OttBackend
        @BeforeClass @JvmStatic fun start() { backend = Host.startBackend() }
        @AfterClass @JvmStatic fun stop() = backend.stop()
    }

    @Test
    fun switchingAChannelOnSubscribesToIt() {
        val main = Host.main()
        NotificationsActivity.start(main, true)
        val page = Host.opened(main, NotificationsActivity::class.java)
        val texts = listOf("Notifications", "You can change these at any time.", "Continue")
        assertTrue(Host.runUntil { Host.visibleTexts(page.window.decorView, onScreen = false).containsAll(texts) })
        // findViewsWithText matches by contained text, ignoring case; only a CompoundButton
        // counts, so the switch itself must carry the label.
        fun switch() = ArrayList<View>().also { page.window.decorView.findViewsWithText(it, "Live games", View.FIND_VIEWS_WITH_TEXT) }
            .filterIsInstance<CompoundButton>().firstOrNull()
        assertTrue(Host.runUntil { switch() != null })
        switch()!!.performClick()
        assertTrue(Host.runUntil { switch()?.isChecked == true })
        // Read once the switch shows checked; the channel must already be saved by then.
        assertTrue("live" in SettingsManager(page).getPushChannels())
        Host.click(page.window.decorView, "Continue")
        // Checked without waiting: tapping Continue must finish the page at once.
        assertTrue(page.isFinishing)
    }
}
