/*
 * Calls each area of the OTT API client against one OttBackend started for the whole class:
 * settings and navigation, pages and modules, search, events and EPG, accounts, access checks,
 * payment and errors. Because the backend keeps its state across tests, every test that signs up
 * uses its own email; registering the same email twice is refused with 422. register reads the
 * locale and consents, accepts them all, and returns the new user's token. apiError turns a
 * failing suspend call into its OttApiException so that status and error codes can be checked.
 * Adding a purchase token to PlayStore.paidTokens is what lets a later payment verify.
 */
package ag.obraria.ott.api

import ag.obraria.ott.api.domain.capture.OttCleengCapture
import ag.obraria.ott.api.domain.capture.OttCustomAnswer
import ag.obraria.ott.api.domain.capture.OttUpdateCaptureParams
import ag.obraria.ott.api.domain.checkaccess.OttCheckAccessParams
import ag.obraria.ott.api.domain.content.OttEpgChannel
import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.content.video.OttGetVideosParams
import ag.obraria.ott.api.domain.content.video.OttVideoCompositeStatus
import ag.obraria.ott.api.domain.content.video.OttVideoPayment
import ag.obraria.ott.api.domain.epg.OttGetEpgChannelAssetsParams
import ag.obraria.ott.api.domain.epg.OttGetEpgChannelsParams
import ag.obraria.ott.api.domain.event.OttGetEventsParams
import ag.obraria.ott.api.domain.locale.OttCleengLocale
import ag.obraria.ott.api.domain.login.OttLoginParams
import ag.obraria.ott.api.domain.module.OttGetModuleContentsParams
import ag.obraria.ott.api.domain.module.OttGetPageModulesParams
import ag.obraria.ott.api.domain.password.OttTriggerPasswordResetParams
import ag.obraria.ott.api.domain.password.OttUpdatePasswordParams
import ag.obraria.ott.api.domain.payment.OttPaymentParams
import ag.obraria.ott.api.domain.profile.OttProfile
import ag.obraria.ott.api.domain.recaptcha.OttRecaptchaParams
import ag.obraria.ott.api.domain.register.OttRegisterConsent
import ag.obraria.ott.api.domain.register.OttRegisterParams
import ag.obraria.ott.api.domain.search.OttSearchParams
import ag.obraria.ott.api.exception.OttApiException
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.billing.PlayStore
import stubs.ott.OttBackend
import java.time.LocalDate
import java.time.ZoneOffset

/**
 * The OTT API client against the stand-in backend over HTTPS, under Robolectric (which installs
 * Conscrypt), trusting the backend's certificate through the surefire argLine's trust store.
 */
@RunWith(RobolectricTestRunner::class)
class OttApiTest {

    companion object {
        private lateinit var backend: OttBackend

        @BeforeClass @JvmStatic fun start() { backend = OttBackend.start() }
        @AfterClass @JvmStatic fun stop() = backend.stop()
    }

    /** Built as the app builds it. */
    private val api = OttApiBuilder(backend.domain).language("en").deviceCategory(OttDeviceCategory.Mobile)
        .appName("BTN").appVersion("1.0").deviceName("Robolectric").userProvider(OttApiUserProvider.Cleeng).build()

    /**
     * Passed to every login and register call. Settings report reCaptcha as disabled, and this
     * object carries false as well.
     */
    private val noCaptcha = OttRecaptchaParams("", false)

    /**
     * The locale is cast to OttCleengLocale because the client uses the Cleeng user provider.
     * Every consent is accepted, and the returned token identifies the new user.
     */
    private fun register(email: String) = runBlocking {
        val locale = api.getLocale() as OttCleengLocale
        val consents = api.getConsents().map { OttRegisterConsent(it.name, it.version, true) }
        api.register(OttRegisterParams.OttRegisterCleengParams(email, "Sam", "Fan", "password1", locale.locale,
            locale.country, locale.currency, consents, noCaptcha)).token
    }

    /**
     * If the block finishes, the AssertionError is not caught by the OttApiException branch, so it
     * propagates and fails the test.
     */
    private fun apiError(block: suspend () -> Unit): OttApiException =
        try { runBlocking { block() }; throw AssertionError("no OttApiException") } catch (e: OttApiException) { e }

    @Test fun configAndNavigation() = runBlocking {
        val settings = api.getSettings()
        assertEquals(backend.baseUrl, settings.baseUrl)
        assertEquals("btn", settings.portals.single { it.default }.name)
        assertEquals("US", settings.networkCountryCode)
        // The Google ids of the payment packages, in their listed order.
        assertEquals(listOf("btn_plus_monthly", "btn_plus_annual"), settings.paymentProvider!!.packages.map { it.id.google })
        assertEquals(false, settings.additionalSettings!!.reCaptcha!!.enabled)
        val navigation = api.getNavigation()
        assertEquals(1, navigation.landingPageId)
        assertEquals(listOf(1, 2, 3, 4), navigation.bottomItems.map { it.id })
        assertEquals("Schedule", navigation.items.single { it.id == 2 }.name)
        assertEquals("Sign in", api.getTranslations(12).get("app_login_login_button_title"))
        assertEquals(3, api.getPushNotifications().channels.size)
    }

    @Test fun pagesModulesAndContents() = runBlocking {
        // The page found by the slug schedule has id 2, the same id as the navigation item named
        // Schedule.
        assertEquals(2, api.getPage("schedule").id)
        val modules = api.getPageModules(OttGetPageModulesParams(api.getPage(1).id))
        // The module types, read by their mapping strings, in page order; the same type can appear
        // twice.
        assertEquals(listOf("teaser", "upcoming-live", "horizontal-box", "content-box", "horizontal-box"), modules.map { it.type.mapping })
        val upcoming = api.getModuleContents(OttGetModuleContentsParams(12)).map { it as OttVideo }
        // Module 12 already returns its videos in ascending startTime order, and all of them are
        // live or upcoming.
        assertEquals(upcoming.map { it.startTime }.sorted(), upcoming.map { it.startTime })
        assertTrue(upcoming.all { it.compositeStatus in setOf(OttVideoCompositeStatus.LIVE, OttVideoCompositeStatus.UPCOMING) })
        // With cat3 filtered to 402 and two items per page, page 2 holds only 106, so the filtered
        // list runs past the first page.
        val basketball = OttGetModuleContentsParams(14, OttGetModuleContentsParams.Filter(custom = mapOf("cat3" to "402")), limit = 2, page = 2)
        assertEquals(listOf(106), api.getModuleContents(basketball).map { it.id })
        assertTrue(api.getModuleContents(OttGetModuleContentsParams(15)).all { it is OttEpgChannel })
        // Video 102 is paid with two entitlements; checkAccess later refuses it to a user without
        // an offer.
        val paid = api.getVideo(102).payment as OttVideoPayment.Pay
        assertEquals(listOf("S100000001_US", "S100000002_US"), paid.entitlements.map { it.entitlement })
        val replays = api.getVideos(OttGetVideosParams(extras = mapOf("distributionType" to "2", "status" to "3"), sort = "-startTime"))
        assertEquals(listOf(105, 106), replays.map { it.id })
        assertTrue(replays.all { it.compositeStatus == OttVideoCompositeStatus.REPLAY })
    }

    @Test fun search() = runBlocking {
        // Compared as a set because only membership matters, with a limit of 50. A term with no
        // match gives an empty list, not an error.
        assertEquals(setOf(102, 103, 105, 108), api.search(OttSearchParams("iowa", 50)).map { it.id }.toSet())
        assertEquals(emptyList<Int>(), api.search(OttSearchParams("curling")).map { it.id })
        assertEquals(2, api.getLiveVideosCount())
    }

    @Test fun eventsAndEpg() = runBlocking {
        // The events come back in the order 207, 206, 201, and the last one carries only video
        // 101.
        val events = api.getEvents(OttGetEventsParams(mapOf("cat1" to "501"), 10, null))
        assertEquals(listOf(207, 206, 201), events.map { it.id })
        assertEquals(listOf(101), events.last().videos.map { it.id })
        val channels = api.getEpgChannels(OttGetEpgChannelsParams.Builder().build())
        assertEquals(2, channels.meta!!.total)
        assertTrue(channels.data.all { it.currentlyPlaying != null })
        // The window runs from midnight today in UTC to midnight tomorrow. The strings are
        // compared as text, which orders correctly only while both sides share this format and the
        // +00:00 offset.
        val today = LocalDate.now(ZoneOffset.UTC)
        val assets = api.getEpgChannelAssets(OttGetEpgChannelAssetsParams(601, "${today}T00:00:00+00:00", "${today.plusDays(1)}T00:00:00+00:00", 50))
        assertTrue(assets.first().start <= "${today}T00:00:00+00:00" && assets.last().end >= "${today.plusDays(1)}T00:00:00+00:00")
        // Each asset starts exactly where the previous one ends, so the schedule has no gaps or
        // overlaps.
        assertEquals(assets.drop(1).map { it.start }, assets.dropLast(1).map { it.end })
    }

    @Test fun signInAndAccount() = runBlocking {
        val first = register("account@example.com")
        // A second sign-in on the same account, which is why getSessions lists two sessions with
        // the current one last.
        val token = api.login(OttLoginParams.EmailPasswordParams("account@example.com", "password1", noCaptcha)).token
        assertEquals("Sam", (api.getProfile(token) as OttProfile.OttCleengProfile).firstName)
        assertTrue((api.getCapture(token) as OttCleengCapture).shouldCaptureBeDisplayed)
        api.updateCapture(OttUpdateCaptureParams.Cleeng(token, listOf(OttCustomAnswer.StringAnswer("custom_1", "school", "501"))))
        assertEquals(false, (api.getCapture(token) as OttCleengCapture).shouldCaptureBeDisplayed)
        val sessions = api.getSessions(token)
        assertEquals(listOf(false, true), sessions.map { it.isCurrent })
        assertEquals("BTN", sessions.last().meta!!.appName)
        // Deleting sessions with the current token ends the other session: the register token now
        // gets 401, while the current token can still be extended.
        api.deleteSessions(token)
        assertEquals(401, apiError { api.getProfile(first) }.statusCode)

        // Extending gives a new token and retires the old one, which then gets 401.
        val extended = api.extendToken(token).token
        assertNotEquals(token, extended)
        assertEquals(401, apiError { api.getSessions(token) }.statusCode)

        api.triggerPasswordReset(OttTriggerPasswordResetParams.Cleeng("account@example.com", "https://app.example/reset"))
        // The reset token is taken from the last mail the backend sent, as the text after
        // resetPasswordToken=.
        val resetToken = backend.mails.last().substringAfter("resetPasswordToken=")
        api.updatePassword(OttUpdatePasswordParams.Cleeng("account@example.com", resetToken, "password2"))
        // No exception here shows that the new password is in effect.
        api.login(OttLoginParams.EmailPasswordParams("account@example.com", "password2", noCaptcha))

        assertEquals(false, api.isCampusUser())
        api.logout(extended)
        assertEquals(401, apiError { api.getProfile(extended) }.statusCode)
    }

    @Test fun checkAccess() = runBlocking {
        val token = register("viewer@example.com")
        // A fresh user may open video 108, but not the paid video 102, which is refused with 403
        // and no_access.
        assertTrue(api.checkAccess(OttCheckAccessParams(token, 108)).token.isNotBlank())
        val refused = apiError { api.checkAccess(OttCheckAccessParams(token, 102)) }
        assertEquals(403, refused.statusCode)
        assertEquals("no_access", refused.error.errorCode)
    }

    @Test fun payment() = runBlocking {
        val token = register("buyer@example.com")
        val purchase = OttPaymentParams.CleengAndroid(token, "S100000001_US",
            OttPaymentParams.CleengAndroid.Receipt("btn_plus_monthly", "purchase-1", "com.seltatix", "GPA.1"))
        // Verification fails until the receipt's purchase token is listed as paid.
        assertEquals("purchase_not_verified", apiError { api.payment(purchase) }.error.errorCode)
        PlayStore.paidTokens += "purchase-1"
        api.payment(purchase)
        // After payment, the profile holds the offer, and video 102 becomes accessible.
        assertEquals(listOf("S100000001_US"), (api.getProfile(token) as OttProfile.OttCleengProfile).offers.map { it.offerId })
        assertTrue(api.checkAccess(OttCheckAccessParams(token, 102)).token.isNotBlank())
    }

    @Test fun apiErrorsBecomeOttApiExceptionWithTheirCode() {
        register("taken@example.com")
        // A wrong password gives 401 with invalid_credentials. A repeated email gives 422 with the
        // field message under errors["email"], and an unknown video id gives not_found.
        val wrong = apiError { api.login(OttLoginParams.EmailPasswordParams("taken@example.com", "nope-nope", noCaptcha)) }
        assertEquals(401, wrong.statusCode)
        assertEquals("invalid_credentials", wrong.error.errorCode)
        val taken = apiError { register("taken@example.com") }
        assertEquals(422, taken.statusCode)
        assertEquals("The email has already been taken.", taken.error.errors["email"])
        assertEquals("not_found", apiError { api.getVideo(999) }.error.errorCode)
    }

    /**
     * A client built without userProvider throws IllegalStateException on login, and runBlocking
     * passes it out to the expected-exception check.
     */
    @Test(expected = IllegalStateException::class)
    fun userCallsNeedAUserProvider() {
        runBlocking { OttApiBuilder(backend.domain).build().login(OttLoginParams.EmailPasswordParams("a@b.co", "password1", noCaptcha)) }
    }
}
