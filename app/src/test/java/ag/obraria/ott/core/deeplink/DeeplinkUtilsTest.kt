/*
 * Feeds Intents through DeeplinkUtils, which holds one pending DeeplinkModel between
 * prepareFromIntent and getDeeplinkModel, and compares the model that each link or push payload
 * produces. parse stores the intent's data, optionally with a PUSH_RECEIVE_EVENT JSON extra, and
 * reads the result straight back. Because getDeeplinkModel hands out the pending model only once,
 * each check reads immediately after preparing.
 */
package ag.obraria.ott.core.deeplink

import ag.obraria.ott.core.deeplink.DeeplinkModel.DeeplinkProfile.ProfilePageType
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeeplinkUtilsTest {

    /**
     * A null link gives an intent with no data, and the push JSON is attached only when given.
     */
    private fun parse(link: String?, push: String? = null): DeeplinkModel? {
        val intent = Intent(Intent.ACTION_VIEW, link?.let(Uri::parse))
        push?.let { intent.putExtra("PUSH_RECEIVE_EVENT", it) }
        DeeplinkUtils.prepareFromIntent(intent)
        return DeeplinkUtils.getDeeplinkModel()
    }

    @Test
    fun videoLinksOpenTheVideoOrTheEpgChannel() {
        // The video and livestream paths both give DeeplinkVideo with the number from the path;
        // the source=web query does not change this.
        assertEquals(DeeplinkModel.DeeplinkVideo(123), parse("https://tv.example/watch/video/123"))
        assertEquals(DeeplinkModel.DeeplinkVideo(5), parse("https://tv.example/watch/livestream/5?source=web"))
        // A playerpage link with source=epg gives a channel. A numeric channel parameter is
        // parsed, while channel=abc becomes null and the video id is kept.
        assertEquals(
            DeeplinkModel.DeeplinkChannel(videoId = 9, channelId = 7),
            parse("https://tv.example/watch/playerpage/9?source=epg&channel=7")
        )
        assertEquals(
            DeeplinkModel.DeeplinkChannel(videoId = 9, channelId = null),
            parse("https://tv.example/watch/playerpage/9?source=epg&channel=abc")
        )
        // A video path whose id is not a number gives no model at all.
        assertNull(parse("https://tv.example/watch/video/latest"))
    }

    @Test
    fun profileNotificationAndSchedulePages() {
        // Case decides the page: PROFILE gives PROFILE, while profile gives USER_PROFILE.
        assertEquals(ProfilePageType.PROFILE, (parse("app://x/open/PROFILE") as DeeplinkModel.DeeplinkProfile).pageType)
        assertEquals(ProfilePageType.USER_PROFILE, (parse("app://x/open/profile") as DeeplinkModel.DeeplinkProfile).pageType)
        assertEquals(ProfilePageType.NOTIFICATIONS, (parse("app://x/open/notification") as DeeplinkModel.DeeplinkProfile).pageType)
        assertEquals(
            DeeplinkModel.DeeplinkSchedule(cat3 = 12, date = "2024-03-01", school = 4),
            parse("https://tv.example/watch/schedule?cat3=12&date=2024-03-01&metadata_schools=4")
        )
        assertEquals(DeeplinkModel.DeeplinkSchedule(), parse("https://tv.example/watch/schedule?cat3=all"))
    }

    @Test
    fun pageLinksNeedEmailAndTokenForThePasswordReset() {
        // Both email and resetPasswordToken are needed for the reset page; with the email alone,
        // the link falls back to a plain page by slug.
        assertEquals(
            DeeplinkModel.DeeplinkRestPasswordPage("a@b.example", "t0k"),
            parse("https://tv.example/watch/page/forgot-password?email=a@b.example&resetPasswordToken=t0k")
        )
        assertEquals(
            DeeplinkModel.DeeplinkPage("forgot-password"),
            parse("https://tv.example/watch/page/forgot-password?email=a@b.example")
        )
        // The notifications slug opens the profile's notifications page, not a DeeplinkPage.
        assertEquals(ProfilePageType.NOTIFICATIONS, (parse("https://tv.example/watch/page/notifications") as DeeplinkModel.DeeplinkProfile).pageType)
        assertEquals(DeeplinkModel.DeeplinkPage("about-us"), parse("https://tv.example/watch/page/about-us"))
    }

    @Test
    fun otherLinksNavigateAndTheModelIsReadOnce() {
        // A bare host gives navigation with its defaults, /nav/42 carries 42, and any other path
        // gives a null id.
        assertEquals(DeeplinkModel.DeeplinkNavigation(), parse("https://tv.example"))
        assertEquals(DeeplinkModel.DeeplinkNavigation(42), parse("https://tv.example/nav/42"))
        assertEquals(DeeplinkModel.DeeplinkNavigation(null), parse("https://tv.example/home"))

        DeeplinkUtils.prepareFromIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://tv.example/watch/video/1")))
        assertEquals(DeeplinkModel.DeeplinkVideo(1), DeeplinkUtils.getDeeplinkModel())
        // The model was already read once, so the second read is null.
        assertNull(DeeplinkUtils.getDeeplinkModel())
        // Nothing to open replaces a pending model.
        DeeplinkUtils.prepareFromIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://tv.example/watch/video/1")))
        DeeplinkUtils.prepareFromIntent(Intent())
        assertNull(DeeplinkUtils.getDeeplinkModel())
    }

    @Test
    fun aPushPayloadWinsOverTheLink() {
        val link = "https://tv.example/watch/video/1"
        // The userdata videoId 7 wins over the top-level 3 and over the link's 1. A userdata value
        // of 0 falls back to the top-level 3, and a top-level -2 falls back to the link.
        assertEquals(DeeplinkModel.DeeplinkVideo(7), parse(link, """{"userdata":{"videoId":7},"videoId":3}"""))
        assertEquals(DeeplinkModel.DeeplinkVideo(3), parse(link, """{"userdata":{"videoId":0},"videoId":3}"""))
        assertEquals(DeeplinkModel.DeeplinkVideo(1), parse(link, """{"videoId":-2}"""))
    }
}
