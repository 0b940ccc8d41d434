/*
 * Exercises the main screen's pages by clicking menu and bottom-bar entries as a user would, then
 * asserting the texts that become visible. JUnit makes a new instance per test, so the lazy main
 * launches the app afresh in each test and waits for the home page. side and bottom look up the
 * navigation views again on each use. find, spinner and pick locate views by exact text, hidden
 * ones included, and drive drop-downs through the popup window they open. Tests that stop the
 * backend or change the default zone undo it in finally, so later tests are unaffected.
 */
package com.seltatix

import ag.obraria.ott.core.R
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.settings.PortalSettings
import ag.obraria.ott.core.core.viewmodel.OttContentPageViewModel
import ag.obraria.ott.core.ui.activity.MainActivity
import ag.obraria.ott.core.ui.landingpage.LandingPageActivity
import ag.obraria.ott.core.ui.module.ModulesPageAdapter
import ag.obraria.ott.core.ui.module.ModulesPageFragment
import ag.obraria.ott.core.ui.module.item.teaser.ModuleTeaserBoxViewHolder
import ag.obraria.ott.core.ui.player.PlayerActivity
import ag.obraria.ott.core.ui.schedule.EventSchedulePageFragment
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.webkit.WebView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.ott.OttBackend
import java.util.Locale
import java.util.TimeZone

/** The main screen's pages as the app opens them from its menus, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class PagesTest {

    companion object {
        private lateinit var backend: OttBackend

        @BeforeClass @JvmStatic fun startBackend() { backend = Host.startBackend() }

        @AfterClass @JvmStatic fun stopBackend() = backend.stop()
    }

    /** The main screen, once it shows the home page. */
    private val main: MainActivity by lazy {
        // check throws if the replays lane is not visible within 30 seconds, so every test starts
        // from a loaded home page.
        Host.mainFrom(Host.launch()).also { m -> check(Host.runUntil { "Latest replays" in Host.visibleTexts(m.window.decorView) }) }
    }
    private val side: View get() = main.findViewById<View>(R.id.sideNavigationView)!!
    private val bottom: View get() = main.findViewById<View>(R.id.bottomNavigationView)!!

    /**
     * root is a lambda evaluated again on each poll, so a dialog or an activity created later can
     * be searched; the failure message lists the expected texts.
     */
    private fun shows(vararg texts: String, root: () -> View = { main.window.decorView }) =
        assertTrue(texts.joinToString(), Host.runUntil { Host.visibleTexts(root()).containsAll(texts.toList()) })

    /**
     * Consumes the next started intent; checkNotNull throws if nothing was started.
     */
    private fun started(): android.content.Intent = checkNotNull(shadowOf(main).nextStartedActivity)

    /** The text view under [root] that shows [text], if any. */
    private fun find(root: View, text: String): View? = generateSequence(listOf(root)) { level ->
        level.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } }.orEmpty() }.ifEmpty { null }
    }.flatten().firstOrNull { it is TextView && it.text.toString() == text }

    /** The drop-down under [root] that shows [shown]. */
    private fun spinner(root: View, shown: String) = generateSequence(find(root, shown)) { it.parent as? View }.filterIsInstance<Spinner>().first()

    /** Opens the drop-down under [root] that shows [shown] and picks the row that shows [item] in the list it opens. */
    private fun pick(root: View, shown: String, item: String) {
        // Opening the drop-down shows its list in a separate popup window.
        spinner(root, shown).performClick()
        var row: View? = null
        assertTrue(item, Host.runUntil {
            // The popup is the newest root view registered with the window manager, and the row is
            // searched there by its exact text.
            row = WindowManagerGlobal.getInstance().run { getRootView(viewRootNames.last()) }.let { find(it, item) }
            row != null
        })
        // The row's ancestors, starting from the row itself and going up.
        val rows = generateSequence(row) { it.parent as? View }.toList()
        val list = rows.filterIsInstance<ListView>().first()
        // The entry just before the list in this chain is the list's direct child that holds the
        // row, which performItemClick needs together with its position.
        list.performItemClick(rows[rows.indexOf(list) - 1], list.getPositionForView(row), 0)
    }

    @Test
    fun theMenusOpenTheirPagesBackGoesHomeAndTheBadgeCountsLiveVideos() {
        // onScreen false also reads the closed drawer's entries; only the first ten are compared.
        assertEquals(listOf("Watch", "Home", "Schedule", "CHANNELS", "Video library", "Schools", "Ohio State", "Iowa", "More", "Help"),
            Host.visibleTexts(side, onScreen = false).take(10))
        // The bottom bar's live badge: the backend's two live videos, none when nothing is live
        assertEquals(listOf("Home", "2", "Schedule", "Channels", "Search"), Host.visibleTexts(bottom))
        // Set directly on the app; the next check runs at once, without polling.
        main.getApp().liveCount.value = 0
        assertEquals(listOf("Home", "Schedule", "Channels", "Search"), Host.visibleTexts(bottom))

        Host.click(side, "Video library")
        shows("Video library", "Iowa vs Michigan (replay)")
        @Suppress("DEPRECATION") main.onBackPressed()
    }

    @Test
    fun theAllVideosGridFiltersBySchoolAndThenBySport() {
        val page = main.findViewById<RecyclerView>(R.id.recyclerView)!!
        // The scroll brings the module at position 3 near the viewport so it is laid out.
        page.scrollToPosition(3)
        assertTrue(Host.runUntil { "All videos" in Host.visibleTexts(page) })
        // Climbs from the heading to the module's own item, the ancestor whose parent is the page.
        val grid = generateSequence(find(page, "All videos")) { it.parent as? View }.first { it.parent === page }
        // The grid's inner list, whose item count changes as the filters apply.
        val videos = grid.findViewById<RecyclerView>(R.id.recyclerView).adapter!!
        // the sport relates to the school: it opens once a school is picked
        val sport = spinner(grid, "Sport")
        assertFalse(sport.isEnabled)
        pick(grid, "School", "Ohio State")
        // Both must hold together: picking a school enables the sport filter and reloads the grid
        // to four videos.
        assertTrue(Host.runUntil { sport.isEnabled && videos.itemCount == 4 })
        shows("Ohio State vs Michigan", "Ohio State vs Nebraska (replay)") { grid }
        // Ohio State's football videos: the basketball replay goes
        pick(grid, "Sport", "Football")
        shows("Ohio State vs Michigan", "Buckeyes season highlights") { grid }
        assertFalse("Ohio State vs Nebraska (replay)" in Host.visibleTexts(grid))
        // Four videos minus the basketball replay leaves three.
        assertEquals(3, videos.itemCount)
    }

    @Test
    fun backGoesHomeAfterTheMainScreenIsRecreated() {
        val splash = Host.launch()
        var intent: Intent? = null
        check(Host.runUntil {
            // Takes the main screen's intent without opening it, so the activity can be built from
            // it and then recreated.
            generateSequence { shadowOf(splash).nextStartedActivity }.firstOrNull { it.component?.className == MainActivity::class.java.name }
                ?.also { intent = it } != null
        })
        // recreated (as on a rotation), the main screen restores its page instead of starting home
        val again = Robolectric.buildActivity(MainActivity::class.java, intent).setup().recreate().get()
        val menu = again.findViewById<View>(R.id.sideNavigationView)!!
        // onScreen false, since the drawer is closed after recreation.
        assertTrue(Host.runUntil { "Video library" in Host.visibleTexts(menu, onScreen = false) })
        Host.click(menu, "Video library")
        shows("Iowa vs Michigan (replay)") { again.window.decorView }
        @Suppress("DEPRECATION") again.onBackPressed()
        shows("Latest replays") { again.window.decorView }
        // Back from the library returns home instead of closing the recreated screen.
        assertFalse(again.isFinishing)
    }

    @Test
    fun theHomePageListsItsModulesAgainInItsRecreatedView() {
        // the home page's view destroyed and made again (detached and attached, as from a back stack)
        val home = main.supportFragmentManager.fragments.filterIsInstance<ModulesPageFragment>().single()
        // Detaching destroys the fragment's view while the fragment stays; attaching then builds a
        // new view.
        main.supportFragmentManager.beginTransaction().detach(home).commitNow()
        main.supportFragmentManager.beginTransaction().attach(home).commitNow()
        assertTrue(home.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter is ModulesPageAdapter)
        shows("Latest replays")
    }

    @Test
    fun aTeaserRecycledFromAModuleWithoutAScheduleShowsOneScheduleLane() {
        // one holder bound to the home teaser with, without and again with a schedule
        val page = main.findViewById<RecyclerView>(R.id.recyclerView)!!
        val teaser = (page.adapter as ModulesPageAdapter).modules.first { it.type.mapping == "teaser" }
        // A holder made outside the page's adapter, so the same instance is bound three times in a
        // row.
        val holder = ModuleTeaserBoxViewHolder(page)
        listOf(true, false, true).forEach { holder.bind(teaser.copy(hasSchedule = it)) }
        // One lane, rather than one per bind that had a schedule.
        assertEquals(1, holder.itemView.findViewById<ViewGroup>(R.id.scheduleContainer).childCount)
    }

    @Test
    fun aContentPageWithALandingPageModuleOpensWithoutIt() {
        // the Welcome page holds only the landing page module, which a content page cannot show
        main.getApp().contentPageLinks.onNext(10)
        var page: ModulesPageFragment? = null
        assertTrue(Host.runUntil {
            // Finds the fragment opened for page 10 by its PageId argument, and waits until its
            // view model reports Success.
            page = main.supportFragmentManager.fragments.filterIsInstance<ModulesPageFragment>().singleOrNull { it.arguments?.getInt("PageId") == 10 }
            page?.getViewModel<OttContentPageViewModel>()?.uiState?.value is OttContentPageViewModel.ContentPageUiState.Success
        })
        // Half a second more lets the list follow the Success state before its count is read.
        Host.run(500)
        assertEquals(0, page!!.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun aSchoolPageRestylesTheAppAndOpensAsHomeNextTime() {
        Host.click(side, "Ohio State")
        shows("The rivalry game, live from Columbus.", "Ohio State vs Nebraska (replay)")
        // Polled until the app's styling carries the school's colour.
        assertTrue(Host.runUntil { main.getApp().styling?.primaryColor == "#BB0000" })

        // A second launch in the same test: the school page, not the default home with its replays
        // lane, must open.
        val next = Host.mainFrom(Host.launch())
        shows("The rivalry game, live from Columbus.") { next.window.decorView }
        assertFalse("Latest replays" in Host.visibleTexts(next.window.decorView))
    }

    @Test
    fun theScheduleListsEventsByDayFiltersThemAndOpensTheirVideos() {
        Host.click(bottom, "Schedule")
        // All of these must be visible at once: the filters, the live entry and both sports.
        shows("Pick a date", "School", "Sport", "LIVE NOW", "Football", "Basketball")
        Host.click(main.window.decorView, "Nebraska")
        // Clicking the event must start an activity with videoId 102.
        assertEquals(102, started().getIntExtra("videoId", 0))

        // The schedule page is nested as the single child of the main screen's single fragment.
        val page = main.supportFragmentManager.fragments.single().childFragmentManager.fragments.single() as EventSchedulePageFragment
        page.onSportFilterChange(401)
        // With sport 401, Football must stay among the visible texts while Basketball goes.
        assertTrue(Host.runUntil { Host.visibleTexts(main.window.decorView).let { "Football" in it && "Basketball" !in it } })

        // An event with two videos, five days ago: its dialog lists them
        page.onSportFilterChange(-1)
        // Five days before now in New York, the schedule's zone, passed with the flag false.
        page.onDateFilterChange(false, DateTime.now(DateTimeZone.forID("America/New_York")).minusDays(5).toLocalDate())
        shows("Ohio State football")
        Host.click(main.window.decorView, "Ohio State football")
        // The event's dialog is the latest dialog shown.
        val dialog = ShadowDialog.getLatestDialog()
        shows("Buckeyes season highlights", "Big Ten Media Day") { dialog.window!!.decorView }
        Host.click(dialog.window!!.decorView, "Big Ten Media Day")
        assertEquals(110, started().getIntExtra("videoId", 0))

        // On a device east of the schedule's zone, a day without events picked in the day picker: its header reads that day
        val zone = TimeZone.getDefault()
        val jodaZone = DateTimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        DateTimeZone.setDefault(DateTimeZone.forID("Asia/Tokyo"))
        try {
            // Today in Tokyo plus ten days, a day the test expects to have no events.
            val day = LocalDate.now().plusDays(10)
            page.requireView().findViewById<View>(R.id.dateContainer).performClick()
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            // The picker counts months from 0 and Joda from 1, hence the minus one.
            picker.updateDate(day.year, day.monthOfYear - 1, day.dayOfMonth)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Weekday, month and day in the device locale, escaped, followed by an ordinal suffix
            // such as st or th.
            val header = Regex(Regex.escape(day.toString("EEEE, MMMM d", Locale.getDefault())) + "(st|nd|rd|th)")
            assertTrue(Host.runUntil { Host.visibleTexts(main.window.decorView).any { header.matches(it) } })
        } finally {
            TimeZone.setDefault(zone)
            DateTimeZone.setDefault(jodaZone)
        }
    }

    @Test
    fun theChannelsPageShowsTheProgrammesAndPlaysTheChannelNow() {
        // Channel 601's current title is read from the backend first, so the expectation follows
        // its data.
        val now = runBlocking { main.getApp().api3.getEpgChannel(601) }.currentlyPlaying!!.video!!.title
        Host.click(bottom, "Channels")
        // the home page may show the same video: the channels page has replaced it first
        assertTrue(Host.runUntil { "Latest replays" !in Host.visibleTexts(main.window.decorView) })
        shows(now)
        Host.click(main.window.decorView, now)
        // Host.opened passes over any activities started before the player.
        val player = Host.opened(main, PlayerActivity::class.java)
        assertEquals(601, player.intent.getIntExtra("channelId", 0))
        shows(now) { player.window.decorView }
    }

    @Test
    fun searchListsTheMatchesOfThreeLettersOrMore() {
        Host.click(bottom, "Search")
        // Polled because the search view appears only after the click.
        assertTrue(Host.runUntil { main.findViewById<SearchView>(com.seltatix.R.id.searchView) != null })
        val search = main.findViewById<SearchView>(com.seltatix.R.id.searchView)!!
        search.setQuery("iowa", false)
        shows("Michigan vs Iowa", "Iowa vs Nebraska")
        search.setQuery("io", false)
        // With two letters, no visible text may contain Iowa any more.
        assertTrue(Host.runUntil { Host.visibleTexts(main.window.decorView).none { "Iowa" in it } })
    }

    @Test
    fun settingsSwitchThePortal() {
        Host.click(side, "Settings")
        shows("English", "Español", "btn", "btn-canada")
        Host.click(main.window.decorView, "btn-canada")
        // The click must have saved the chosen portal's name.
        assertEquals("btn-canada", PortalSettings.getPortalName(main))
    }

    @Test
    fun categoriesShowTheErrorWhileTheBackendIsDownAndTryAgain() {
        // Kept so the backend restarts on the port the app was given.
        val port = backend.port
        // Touching main launches the app while the backend is still up.
        main // the main screen, with its menus
        backend.stop()
        try {
            Host.click(side, "Categories")
            shows("Try again")
        } finally {
            // Restarted in finally, so a failed check still leaves the backend running for later
            // tests.
            backend = OttBackend.start(port)
        }
        Host.click(main.window.decorView, "Try again")
        shows("Sports", "Schools")
    }

    @Test
    fun categoriesLandingAndWebPages() {
        Host.click(side, "Categories")
        shows("Sports", "Schools")
        // Clicked inside the page's list, since the side menu also has a Schools entry.
        Host.click(main.findViewById(R.id.recyclerView), "Schools")
        shows("Ohio State vs Nebraska (replay)", "Iowa vs Michigan (replay)")
        Host.click(side, "Help")
        assertTrue(Host.runUntil { main.findViewById<WebView?>(R.id.webView) != null })
        // The help page must load the backend's FAQ address into the WebView.
        assertEquals("${backend.baseUrl}/pages/faq", shadowOf(main.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        Host.click(side, "Welcome")
        // The Welcome entry opens a separate landing activity rather than a page of the main
        // screen.
        val landing = Host.opened(main, LandingPageActivity::class.java)
        shows("Every game live", "All Big Ten games as they happen.") { landing.window.decorView }
    }
}
