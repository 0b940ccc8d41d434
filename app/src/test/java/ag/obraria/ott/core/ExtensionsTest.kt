/*
 * Checks plain helpers on the API models without an Android runtime. They are transformV3ToV2 from
 * navigation items and side sections to the core api model, TranslationsData lookup, isLive on
 * videos and EPG assets, and isToday on DateTime. Tests that depend on the time fix Joda's clock
 * with DateTimeUtils.setCurrentMillisFixed. releaseClock restores the system clock after every
 * test so that a fixed time cannot leak into the next one.
 */
package ag.obraria.ott.core

import ag.obraria.ott.api.domain.config.navigation.OttNavigationItem
import ag.obraria.ott.api.domain.config.navigation.OttNavigationSideItem
import ag.obraria.ott.api.domain.config.navigation.OttNavigationSideSectionItem
import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.content.epg.OttEpgChannelAsset
import ag.obraria.ott.api.domain.content.video.OttVideoCompositeStatus
import ag.obraria.ott.api.domain.content.video.OttVideoDistributionType
import ag.obraria.ott.api.domain.content.video.OttVideoPayment
import ag.obraria.ott.api.domain.content.video.OttVideoStatus
import ag.obraria.ott.api.domain.translation.OttTranslations
import ag.obraria.ott.core.api.model.NavBlockItem
import ag.obraria.ott.core.api.model.NavReferenceItem
import ag.obraria.ott.core.api.model.TargetType
import ag.obraria.ott.core.api.model.TranslationsData
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The navigation transform, the translations lookup and the date and live-status helpers. */
class ExtensionsTest {

    @After
    fun releaseClock() = DateTimeUtils.setCurrentMillisSystem()

    /**
     * Every field carries the id so that the mapping of each one can be seen; the last argument is
     * null.
     */
    private fun nav(id: Int, target: String) =
        OttNavigationItem(id, "slug$id", "Item $id", "icon$id", "logo$id", "https://x.example/$id", target, null)

    @Test
    fun navigationItemsBecomeTargets() {
        val item = nav(7, "content_page").transformV3ToV2()
        // menu_icon is filled from the logo argument (logo7), not from the icon.
        assertEquals(listOf(7, "slug7", "icon7", "logo7", "Item 7"), listOf(item.id, item.slug, item.icon, item.menu_icon, item.title))
        assertEquals(TargetType.ContentPage, item.target?.type)
        // page_id is taken from the item's own id, and url from the item's url.
        assertEquals(7, item.target?.page_id)
        assertEquals("https://x.example/7", item.target?.url)

        // Both schedule_page and event_schedule_page map to OTTSchedule.
        val types = mapOf(
            "landing_page" to TargetType.LandingPage, "search_page" to TargetType.SearchPage,
            "channel_page" to TargetType.EPG, "web_internal" to TargetType.WebView,
            "dynamic_home" to TargetType.DynamicHome, "school_page" to TargetType.SchoolPage,
            "schedule_page" to TargetType.OTTSchedule, "event_schedule_page" to TargetType.OTTSchedule,
            "native_page" to TargetType.NativePage, "web_external" to TargetType.Browser
        )
        // The target string is the assertion message, so a failure names the mapping that broke.
        types.forEach { (target, type) -> assertEquals(target, type, nav(1, target).transformV3ToV2().target?.type) }
        // An unknown target string gives a null type rather than an exception.
        assertNull(nav(1, "something_new").transformV3ToV2().target?.type)
    }

    @Test
    fun sideSectionsKeepTheirTreeOfIds() {
        // Three levels of nesting, checked so that the whole tree of ids survives the transform.
        val section = OttNavigationSideSectionItem(
            "Sports",
            listOf(OttNavigationSideItem(1, listOf(OttNavigationSideItem(2, listOf(OttNavigationSideItem(3, emptyList()))))))
        )
        assertEquals(
            NavBlockItem("Sports", listOf(NavReferenceItem(1, listOf(NavReferenceItem(2, listOf(NavReferenceItem(3, emptyList()))))))),
            section.transformV3ToV2()
        )
    }

    @Test
    fun translationsIgnoreTheMobilePrefixAndPreferEnglish() {
        // The second map is keyed by translation key and then by language code.
        val data = TranslationsData(
            OttTranslations(
                emptyMap(),
                mapOf(
                    "app_title" to mapOf("de" to "Titel", "en" to "Title"),
                    "app_only_german" to mapOf("de" to "Nur Deutsch")
                )
            )
        )
        // With both German and English present, English is returned.
        assertEquals("Title", data["app_title"])
        // The mobile_app_ prefix is dropped before lookup, so mobile_app_app_title finds
        // app_title.
        assertEquals("Title", data["mobile_app_app_title"])
        // With no English entry, the only language present is returned.
        assertEquals("Nur Deutsch", data["app_only_german"])
        assertNull(data["app_missing"])
        // opt returns the given default for a missing key, even with the prefix, and an empty
        // string when no default is given.
        assertEquals("fallback", data.opt("mobile_app_missing", "fallback"))
        assertEquals("", data.opt("app_missing"))
    }

    /**
     * compositeStatus is always LIVE here, yet isLive is false in three of the cases below, so
     * isLive goes by status and distribution type only.
     */
    private fun video(status: OttVideoStatus, distribution: OttVideoDistributionType) = OttVideo(
        1, "t", "", "", "", "2024-01-01T10:00:00Z", status, distribution, emptyMap(),
        OttVideoPayment.Free("free"), null, null, emptyList(), OttVideoCompositeStatus.LIVE
    )

    @Test
    fun aVideoIsLiveOnlyWhenLiveAndDistributedLive() {
        assertTrue(video(OttVideoStatus.Live, OttVideoDistributionType.Live).isLive)
        assertFalse(video(OttVideoStatus.Live, OttVideoDistributionType.OnDemand).isLive)
        assertFalse(video(OttVideoStatus.Announced, OttVideoDistributionType.Live).isLive)
        assertFalse(video(OttVideoStatus.Delivered, OttVideoDistributionType.Live).isLive)
    }

    @Test
    fun anEpgAssetIsLiveFromItsStartSecondUntilItsEnd() {
        // The start has 700 ms and startUnix drops them: millis / 1000 gives the whole second
        // 10:00:00.
        val asset = OttEpgChannelAsset(1, "2024-05-01T10:00:00.700Z", "2024-05-01T11:00:00.000Z", "", "", 3600, null)
        assertEquals(DateTime("2024-05-01T10:00:00.000Z").millis / 1000, asset.startUnix)
        assertEquals(DateTime("2024-05-01T11:00:00.000Z").millis / 1000, asset.endUnix)

        // Fixes the clock at the given instant, then reads isLive; releaseClock undoes the fix
        // after the test.
        fun liveAt(time: String): Boolean {
            DateTimeUtils.setCurrentMillisFixed(DateTime(time).millis)
            return asset.isLive
        }
        assertFalse(liveAt("2024-05-01T09:59:59.999Z"))
        // 10:00:00.000 already counts as live although the start string says .700, because the
        // comparison uses the truncated second.
        assertTrue(liveAt("2024-05-01T10:00:00.000Z"))
        assertTrue(liveAt("2024-05-01T10:59:59.999Z"))
        // Live up to 10:59:59.999 but not at 11:00:00.000, so the end second is excluded.
        assertFalse(liveAt("2024-05-01T11:00:00.000Z"))
    }

    @Test
    fun todayIsTheCalendarDateWhateverTheTime() {
        // Uses the default zone so that the result does not depend on the machine's zone.
        val zone = DateTimeZone.getDefault()
        DateTimeUtils.setCurrentMillisFixed(DateTime(2024, 5, 1, 12, 0, zone).millis)
        // Midnight and 23:59 on the same date count as today, while 23:59 the day before and
        // midnight the day after do not.
        assertTrue(DateTime(2024, 5, 1, 0, 0, zone).isToday())
        assertTrue(DateTime(2024, 5, 1, 23, 59, zone).isToday())
        assertFalse(DateTime(2024, 4, 30, 23, 59, zone).isToday())
        assertFalse(DateTime(2024, 5, 2, 0, 0, zone).isToday())
    }
}
