/*
 * Drives the schedule page in a bare AppCompat activity and checks both the getVideos requests it
 * sends and the rows it shows. ScheduleTestApp records each getVideos argument through a proxy
 * around the app's client. It also fixes the app's zone to New York, so the expected offsets do
 * not depend on the machine. The backend starts once per class and reaches the app through a
 * system property, and waitFor pumps the main looper until asynchronous results arrive.
 */
package ag.obraria.ott.core.ui.schedule

import ag.obraria.ott.api.OttApi
import ag.obraria.ott.api.domain.content.video.OttGetVideosParams
import ag.obraria.ott.core.App
import ag.obraria.ott.core.R
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.ott.OttBackend

/** The app's client, with every getVideos request noted. */
class ScheduleTestApp : App() {
    /**
     * A thread-safe list, so the test can read it while the proxy appends to it; it keeps request
     * order, which filtered().last() relies on.
     */
    val videoRequests = CopyOnWriteArrayList<OttGetVideosParams>()
    override val timeZone: DateTimeZone = DateTimeZone.forID("America/New_York")
    /**
     * Lazy, so super.api3 is read once and every caller gets the same proxy.
     */
    override val api3: OttApi by lazy {
        val api = super.api3
        Proxy.newProxyInstance(OttApi::class.java.classLoader, arrayOf(OttApi::class.java)) { _, method, args ->
            if (method.name == "getVideos") videoRequests += args[0] as OttGetVideosParams
            // Unwrapping InvocationTargetException lets callers see the client's own exception;
            // args is null for methods without parameters, hence the empty array.
            try { method.invoke(api, *(args ?: emptyArray())) } catch (e: InvocationTargetException) { throw e.targetException }
        } as OttApi
    }
}

/** The schedule page with the date filter the default schedule UI turns on, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ScheduleTestApp::class)
class ScheduleFiltersTest {

    companion object {
        private lateinit var backend: OttBackend

        @BeforeClass @JvmStatic fun start() {
            backend = OttBackend.start()
            // Set before any test creates the application, so its client is built against this
            // backend's domain.
            System.setProperty(App.OTT_DOMAIN_PROPERTY, backend.domain)
        }

        @AfterClass @JvmStatic fun stop() {
            backend.stop()
            // Cleared so later test classes do not inherit this backend's domain.
            System.clearProperty(App.OTT_DOMAIN_PROPERTY)
        }
    }

    private val app = RuntimeEnvironment.getApplication() as ScheduleTestApp

    /**
     * Polls for up to 10 seconds, idling the main looper every 20 ms; the last idle and re-check
     * make a timeout fail with "timed out" rather than return quietly.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("timed out", condition())
    }

    /** The requests of the filtered schedule (the 30-second poll sends no status). */
    private fun filtered() = app.videoRequests.filter { it.extras?.containsKey("status") == true }

    private fun SchedulePageFragment.rows() =
        (requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as ScheduleAdapter).rows

    private fun page(): SchedulePageFragment {
        // The theme is set before setup creates the activity's views.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        val fragment = SchedulePageFragment.newInstance()
        // commitNow makes the fragment's view exist on return, so rows() can be read at once.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun upcomingOrPastEventsOfOneDayInTheAppTimeZone() {
        val fragment = page()
        // Exactly one request with a status: the page's first load, since the poll's requests are
        // filtered out.
        waitFor { filtered().size == 1 }
        val upcoming = filtered().last()
        assertEquals(mapOf("distributionType" to "1", "status" to "2,3"), upcoming.extras)
        assertEquals("startTime", upcoming.sort)
        waitFor { fragment.rows().size > 1 }
        // The filter row first, then each day's date before its videos, in start order.
        val rows = fragment.rows()
        assertTrue(rows.first() is ScheduleAdapter.Filter)
        val videos = rows.filterIsInstance<ScheduleAdapter.Video>().map { DateTime(it.video.startTime) }
        assertTrue(videos.isNotEmpty())
        assertEquals(videos.sorted(), videos)
        val days = rows.filterIsInstance<ScheduleAdapter.Date>().map { it.dateTime }
        // One date row per distinct start day, in order: videos at 10:00 and 18:00 on one day and
        // at 09:00 the next give two date rows.
        assertEquals(videos.map { it.withTimeAtStartOfDay() }.distinct(), days)

        // With the flag true the page must send the second request checked below; the picked day
        // runs from its midnight to the next one, and in daylight time New York's offset is
        // -04:00.
        fragment.onDateFilterChange(true, LocalDate(2024, 5, 1))
        // Exactly one more filtered request, so last() is the one this change caused.
        waitFor { filtered().size == 2 }
        val past = filtered().last()
        assertEquals(
            mapOf(
                "distributionType" to "2", "status" to "3",
                "dateTimeFrom" to "2024-05-01T00:00:00-04:00", "dateTimeTo" to "2024-05-02T00:00:00-04:00"
            ),
            past.extras
        )
        assertEquals("-startTime", past.sort)
        // Nothing that day: the filter row stays, followed by the empty row.
        waitFor { fragment.rows().none { it is ScheduleAdapter.Video } }
        val rows2 = fragment.rows()
        assertTrue(rows2.first() is ScheduleAdapter.Filter)
        assertTrue(rows2.last() is ScheduleAdapter.Empty)
    }
}
