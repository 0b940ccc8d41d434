/*
 * Drives the video player screen under Robolectric on a 360dp-wide xhdpi screen, against one
 * OttBackend that all tests of the class share. In most tests the app is launched and the main
 * screen starts PlayerActivity with a video id or a channel. openPlayer then saves a current
 * licence, builds the player that was started and records each state the player reports from then
 * on. plays waits for the playing state with no error among those records, while other tests wait
 * for texts or view widths in the player's window. The deep link tests build DeeplinkActivity from
 * a view intent for a backend address and check the activity it starts next.
 */
package com.seltatix

import ag.obraria.avvplayer.player.AVVPlayer
import ag.obraria.avvplayer.player.licencing.Licence
import ag.obraria.avvplayer.player.mediasession.MediaPlaybackState
import ag.obraria.avvplayer.player.licencing.LicencePrefs
import ag.obraria.avvplayer.player.settings.AVVSettings
import ag.obraria.avvplayer.player.states.AVVPlayerState
import ag.obraria.avvplayer.player.states.AVVStateObserver
import ag.obraria.avvplayer.player.states.StateError
import ag.obraria.ott.api.domain.locale.OttCleengLocale
import ag.obraria.ott.api.domain.recaptcha.OttRecaptchaParams
import ag.obraria.ott.api.domain.register.OttRegisterConsent
import ag.obraria.ott.api.domain.register.OttRegisterParams
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.ui.activity.MainActivity
import ag.obraria.ott.core.ui.player.PlayerActivity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.seltatix.deeplink.DeeplinkActivity
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.ott.OttBackend
import java.util.concurrent.CopyOnWriteArrayList

/** The player as the app opens it (guest, signed in, campus network, deep link), against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class PlayerTest {

    /**
     * The backend is started once before the first test and stopped after the last, so anything a
     * test adds to it, such as campus addresses, must be undone by that test.
     */
    companion object {
        private lateinit var backend: OttBackend

        @BeforeClass @JvmStatic fun startBackend() { backend = Host.startBackend() }

        @AfterClass @JvmStatic fun stopBackend() = backend.stop()
    }

    /** Opens the player [from] started (the test begins behind the player's licence check) and collects its states. */
    private fun openPlayer(from: android.app.Activity): Pair<PlayerActivity, List<AVVPlayerState>> {
        // The licence is saved before the player activity is built, stamped with the player
        // settings' own clock, so the player's licence check finds it when the activity starts.
        LicencePrefs.save(from, Licence(AVVSettings.getInstance().currentTimeMillis(), true))
        val player = Host.opened(from, PlayerActivity::class.java)
        // The observer may append from another thread while the test reads the list through `in`,
        // `none` and toString; a CopyOnWriteArrayList lets those reads run without a
        // ConcurrentModificationException. The player is read from PlayerActivity's private field
        // by reflection.
        val states = CopyOnWriteArrayList<AVVPlayerState>()
        (PlayerActivity::class.java.getDeclaredField("player").apply { isAccessible = true }.get(player) as AVVPlayer)
            .addStateObserver(object : AVVStateObserver { override fun onStateChanged(state: AVVPlayerState) { states += state } })
        return player to states
    }

    /**
     * Both parts must hold: PLAYING must appear, and no StateError may be among the states
     * recorded by the time it does. The list itself is the failure message, so a failed run shows
     * the whole sequence of states.
     */
    private fun plays(states: List<AVVPlayerState>) =
        assertTrue(states.toString(), Host.runUntil { MediaPlaybackState.PLAYING in states } && states.none { it is StateError })

    @Test
    fun aGuestWatchesAFreeVideoAndIsAskedToSignInForAPaidOne() {
        val main = Host.mainFrom(Host.launch())
        // On main this call only records the intent; openPlayer builds the activity from it, which
        // is why the licence can still be saved in time.
        PlayerActivity.start(main, 105)
        val (free, states) = openPlayer(main)
        assertTrue(Host.runUntil { Host.visibleTexts(free.window.decorView).containsAll(listOf("Iowa vs Michigan (replay)", "Full game replay.")) })
        plays(states)

        // The second player is opened from the same main screen; for the guest, video 102 must
        // show the sign-in prompt instead of playing.
        PlayerActivity.start(main, 102)
        val (paid, _) = openPlayer(main)
        assertTrue(Host.runUntil { "Sign in or subscribe to watch." in Host.visibleTexts(paid.window.decorView) })
    }

    @Test
    fun theEventsAndLibraryTabsShowEachVideoAcrossTheList() {
        val main = Host.mainFrom(Host.launch())
        PlayerActivity.start(main, 105)
        val (player, _) = openPlayer(main)
        // the tile of the video showing [title] is as wide as its row in the tab's list
        fun spans(title: String) = Host.runUntil {
            // findViewsWithText matches any view whose text contains the title, ignoring case, so
            // "Ohio State vs Michigan" would also match a longer title; firstOrNull takes the
            // first one that is shown, which skips matches on pages that are not visible.
            val text = ArrayList<View>().also { player.window.decorView.findViewsWithText(it, title, View.FIND_VIEWS_WITH_TEXT) }.firstOrNull { it.isShown }
            // Climbs from the text view to the ancestor whose parent is the RecyclerView, which is
            // the row itself; the result is null when the text is not inside a list.
            val row = text?.let { generateSequence(it) { v -> v.parent as? View }.firstOrNull { v -> v.parent is RecyclerView } } as? ViewGroup
            // A width of 0 means the row is not laid out yet, so the check keeps failing until
            // layout happens. After that, the row's first child must be exactly as wide as the
            // row: on this 360dp xhdpi screen, a 720 px row needs a 720 px tile.
            row != null && row.width > 0 && row.getChildAt(0).width == row.width
        }
        assertTrue(spans("Ohio State vs Michigan"))
        // the Library page without the tab's slide: a list whose videos arrive while its page slides in
        // can be left unlaid by the pager, whatever the tile's width
        player.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(2, false)
        assertTrue(spans("Ohio State vs Nebraska (replay)"))
    }

    @Test
    fun anUpcomingEventPickedInTheEventsTabShowsWhenItStarts() {
        val main = Host.mainFrom(Host.launch())
        PlayerActivity.start(main, 105)
        val (player, states) = openPlayer(main)
        plays(states)
        // the Events tab (the first list) shows live and upcoming events by start; scrolled to its end
        assertTrue(Host.runUntil { player.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount ?: 0 > 0 })
        // itemCount was checked to be above 0 just before; on an empty list the position would be
        // -1.
        player.findViewById<RecyclerView>(R.id.recyclerView).apply { scrollToPosition(adapter!!.itemCount - 1) }
        assertTrue(Host.runUntil { "Michigan vs Iowa" in Host.visibleTexts(player.window.decorView) })
        Host.click(player.window.decorView, "Michigan vs Iowa")
        // the loading cover over the player goes once the preview shows when the event starts
        assertTrue(Host.runUntil {
            // Both must hold in the same check: a text starting with "Starts " and the delay
            // loading container gone. If only the text appeared, the cover would still hide the
            // preview.
            Host.visibleTexts(player.window.decorView).any { it.startsWith("Starts ") } &&
                player.findViewById<View>(R.id.playerPrepareDelayLoadingContainer).visibility == View.GONE
        })
    }

    @Test
    fun aVideoSentToThePlayerOfAChannelReplacesTheChannel() {
        val main = Host.mainFrom(Host.launch())
        // The channel is read through the app's own API, so the test follows whatever the backend
        // says is on now and does not fix a title.
        val channel = runBlocking { main.getApp().api3.getEpgChannel(601) }
        // Fails the test at once if the channel has no current programme or that programme has no
        // video.
        val now = channel.currentlyPlaying!!.video!!
        PlayerActivity.start(main, channel, false)
        val player = openPlayer(main).first
        assertTrue(Host.runUntil { now.title in Host.visibleTexts(player.window.decorView) })
        // the running player gets the new video's intent (as a notification's link brings it to the front)
        val other = if (now.id == 107) 105 else 107
        val title = if (other == 107) "Buckeyes season highlights" else "Iowa vs Michigan (replay)"
        // callActivityOnNewIntent hands the intent to the running activity instead of creating a
        // second one; the "videoId" extra is the same key the deep link test reads back from the
        // player's intent.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(player, Intent(player, PlayerActivity::class.java).putExtra("videoId", other))
        assertTrue(Host.runUntil { title in Host.visibleTexts(player.window.decorView) })
    }

    @Test
    fun aSignedInViewerWatchesAVideoForRegisteredViewers() {
        val main = Host.mainFrom(Host.launch())
        val api = main.getApp().api3
        // One captcha value serves both the registration and the sign-in below.
        val captcha = OttRecaptchaParams("", false)
        runBlocking { // the account, made at the backend
            val locale = api.getLocale() as OttCleengLocale
            // Every consent the backend lists is accepted, with the name and version it gives.
            val consents = api.getConsents().map { OttRegisterConsent(it.name, it.version, true) }
            api.register(OttRegisterParams.OttRegisterCleengParams("fan@example.com", "Sam", "Fan", "password1", locale.locale, locale.country, locale.currency, consents, captcha))
        }
        // blockingGet waits for the sign-in to finish, and the test requires it to report true
        // before the player is opened.
        assertTrue(main.getApp().userProvider!!.signIn("fan@example.com", "password1", captcha).blockingGet())
        PlayerActivity.start(main, 108)
        plays(openPlayer(main).second)
    }

    @Test
    fun aCampusNetworkWatchesPaidVideosWithoutAnAccount() {
        // Both the IPv4 and the IPv6 loopback forms are added, so the local connection counts as
        // the campus network whichever form it comes from.
        backend.campusAddresses += listOf("127.0.0.1", "0:0:0:0:0:0:0:1")
        try {
            val main = Host.mainFrom(Host.launch())
            // On a campus network, the launch must bring up a dialog before anything else is
            // checked.
            assertTrue(Host.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
            assertTrue("Campus access" in Host.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView))
            // The value must be exactly true; null, meaning not decided yet, fails too.
            assertTrue(main.getApp().unrestrictedAccess.value == true)
            PlayerActivity.start(main, 102)
            plays(openPlayer(main).second)
        } finally {
            // Cleared in finally because the backend outlives this test; without it, later tests
            // in the class would still run as campus viewers, even after a failure here.
            backend.campusAddresses.clear()
        }
    }

    @Test
    fun webLinksOnTheAllowListOpenTheAppAtTheirVideoOthersTheBrowser() {
        // Builds and sets up DeeplinkActivity for the backend's base address plus path. check
        // waits until it has started another activity and throws IllegalStateException if it never
        // does.
        fun follow(path: String) = Robolectric.buildActivity(DeeplinkActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("${backend.baseUrl}$path"))).setup().get()
            .also { check(Host.runUntil { shadowOf(it).peekNextStartedActivity() != null }) }

        Host.launch() // the app is running
        // nextStartedActivity takes the started intent out of the queue. Its selector must carry
        // exactly one category, the browser one; single() throws on none or on several.
        assertEquals(Intent.CATEGORY_APP_BROWSER, shadowOf(follow("/about")).nextStartedActivity.selector!!.categories.single())
        // The allowed link opens the splash, and mainFrom follows it on to the main screen, which
        // then started the player.
        val splash = Host.openStarted(follow("/watch/video/105"))!!
        val main: MainActivity = Host.mainFrom(splash)
        val (player, _) = openPlayer(main)
        // getIntExtra falls back to 0, so a player intent without the id fails here, as it would
        // with a different id.
        assertEquals(105, player.intent.getIntExtra("videoId", 0))
    }

    @Test
    fun aWebLinkOffTheAllowListOpensInTheBrowserAtItsAddress() {
        val link = Uri.parse("${backend.baseUrl}/about")
        val deeplink = Robolectric.buildActivity(DeeplinkActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        assertTrue(Host.runUntil { shadowOf(deeplink).peekNextStartedActivity() != null })
        val browser = shadowOf(deeplink).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(link, browser.data)
    }
}
