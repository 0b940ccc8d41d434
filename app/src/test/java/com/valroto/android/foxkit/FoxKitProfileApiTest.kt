/*
 * Tests the profile SDK through FoxKitProfileApiProvider, each test against a fresh local profile
 * API server, standIn. Through a system property, that server also receives the analytics logs.
 * setUp gives WorkManager a test instance on one background thread, builds a TokenManager and
 * initializes the provider with both. tearDown destroys the provider, stops the server and clears
 * the property, so every test starts with no account and no tokens. The call helper turns callback
 * APIs into return values, polling through waitFor. Tests compare what the SDK returns, what
 * TokenManager holds and the request lines the server recorded.
 */
package com.valroto.android.foxkit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.startup.InitializationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.valroto.android.foxkit.common.analytics.client.AnalyticsEventRepository
import com.valroto.android.foxkit.core.http.error.FoxKitErrorItem
import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.centralizedlogin.CallbackActivity
import com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface
import com.valroto.android.foxkit.profile.api.client.continuation.AccountRegCodePollContinuation
import com.valroto.android.foxkit.profile.api.client.continuation.AccountRegCodeResponseCallback
import com.valroto.android.foxkit.profile.api.configuration.EventTrackingConfiguration
import com.valroto.android.foxkit.profile.api.configuration.ProfileClientConfiguration
import com.valroto.android.foxkit.profile.api.configuration.baseurl.CustomBaseUrl
import com.valroto.android.foxkit.profile.api.provider.FoxKitProfileApiProvider
import com.valroto.android.foxkit.profile.api.requests.AccountRegCodePollRequest
import com.valroto.android.foxkit.profile.api.requests.AccountRegCodeRequest
import com.valroto.android.foxkit.profile.api.requests.AccountRegCodeStatusRequest
import com.valroto.android.foxkit.profile.api.requests.CheckUserSessionRequest
import com.valroto.android.foxkit.profile.api.requests.CreateBookmarkRequest
import com.valroto.android.foxkit.profile.api.requests.FavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.GetBookmarkRequest
import com.valroto.android.foxkit.profile.api.requests.GetFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.LoginRegCodeRequest
import com.valroto.android.foxkit.profile.api.requests.LoginRequestV2
import com.valroto.android.foxkit.profile.api.requests.LogoutRequestV2
import com.valroto.android.foxkit.profile.api.requests.RegisterRequestV2
import com.valroto.android.foxkit.profile.api.responses.AccountRegCodeResponse
import com.valroto.android.foxkit.profile.api.responses.AccountRegCodeStatusResponse
import com.valroto.android.foxkit.profile.api.responses.CentralizedTokenResponse
import com.valroto.android.foxkit.profile.api.responses.CreateBookmarkResponse
import com.valroto.android.foxkit.profile.api.responses.CreateFavoritesResponse
import com.valroto.android.foxkit.profile.api.responses.GetBookmarksResponse
import com.valroto.android.foxkit.profile.api.responses.GetFavoritesResponse
import com.valroto.android.foxkit.profile.api.responses.LoginRegCodeResponse
import com.valroto.android.foxkit.profile.api.responses.LogoutResponse
import com.valroto.android.foxkit.profile.api.responses.UserResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.foxkit.ProfileApiStandIn
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/** The SDK as an app uses it: through FoxKitProfileApiProvider, against the profile API stand-in. */
@RunWith(RobolectricTestRunner::class)
class FoxKitProfileApiTest {
    private lateinit var standIn: ProfileApiStandIn
    private lateinit var context: Context
    private lateinit var tokens: TokenManager
    private lateinit var api: FoxKitProfileApiInterface
    /**
     * background runs WorkManager's tasks. reader runs analytics queue reads and deletes off the
     * test thread, and each of them is awaited with get().
     */
    private val background = Executors.newSingleThreadExecutor()
    private val reader = Executors.newSingleThreadExecutor()

    @Before
    fun setUp() {
        standIn = ProfileApiStandIn.start()
        // Points analytics posts at the local server, whose logs list is checked in the analytics
        // test.
        System.setProperty("foxkit.analytics.url", standIn.url + "/api/v2/logs")
        context = RuntimeEnvironment.getApplication()
        // The SDK schedules its analytics upload through WorkManager, so a test instance must
        // exist before initialize; its work runs on background.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(background).build())
        // The same instance goes to the provider, so tests read and change the very tokens the SDK
        // sends.
        tokens = TokenManager(context, "test")
        // The null argument leaves out an app interceptor. The interceptor test rebuilds the
        // provider with one.
        api = FoxKitProfileApiProvider.initialize(
            context,
            ProfileClientConfiguration.Builder().setApiKey("app-key").setBaseUrl(standIn.url).create(),
            EventTrackingConfiguration(eventLogging = true, eventLoggingPercentage = 1f),
            null, tokens, CustomBaseUrl(standIn.url)
        )
    }

    @After
    fun tearDown() {
        // The provider is initialized again in every setUp, so it is destroyed here first.
        FoxKitProfileApiProvider.destroy()
        standIn.stop()
        System.clearProperty("foxkit.analytics.url")
    }

    /** Runs a callback call and lets the main looper deliver its result. */
    private fun <T : EmptyStateInfo> call(block: (FoxKitResponseCallback<T>) -> Unit): FoxKitResponse<T> {
        var result: FoxKitResponse<T>? = null
        block(object : FoxKitResponseCallback<T> {
            override fun onSuccess(foxKitResponse: FoxKitResponse.Success<T>) { result = foxKitResponse }
            override fun onFailure(foxKitFailure: FoxKitResponse.Failure<T>) { result = foxKitFailure }
        })
        // A callback that never fires fails the test after waitFor's 10 seconds.
        waitFor { result != null }
        return result!!
    }

    /**
     * Polls every 5 ms for at most 10 seconds. Each round idles the main looper so posted
     * callbacks run, while work on other threads goes on during the sleep.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("timed out")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Unwraps a success. On failure, fail throws with the SDK's exception, so the cast to T is
     * never reached.
     */
    private fun <T : EmptyStateInfo> FoxKitResponse<T>.value(): T = (this as? FoxKitResponse.Success<T>)?.response
        ?: fail("failed: ${(this as FoxKitResponse.Failure).exception.exception}") as T

    /**
     * The fixed password and first name are the ones the sign-in and profile tests rely on later.
     */
    private fun signUp(email: String = "ann@example.com"): UserResponse = call<UserResponse> {
        api.registerV2(RegisterRequestV2.Builder().setEmail(email).setPassword("secret1").setFirstName("Ann").create(), it)
    }.value()

    @Test
    fun registerCreatesAnAccountOnceAndSignsItIn() {
        val user = signUp()
        assertEquals("ann@example.com", user.email)
        // Registering also signs in: the response's access token is the one TokenManager now
        // holds.
        assertEquals(user.accessToken, tokens.accessToken)
        val again = call<UserResponse> {
            api.registerV2(RegisterRequestV2.Builder().setEmail("ann@example.com").setPassword("secret2").create(), it)
        } as FoxKitResponse.Failure
        // Registering the same email twice gives HTTP 409, delivered as an HttpErrorItem.
        assertEquals(409, (again.exception as FoxKitErrorItem.HttpErrorItem).errorItem.httpStatusCode.code)
    }

    @Test
    fun signInStoresTheTokensAndSignOutClearsThem() {
        val first = signUp()
        call<LogoutResponse> {
            api.logoutV2(LogoutRequestV2.Builder().setRefreshToken(first.refreshToken).create(), it)
        }.value()
        // Signing out with the refresh token clears the stored access token.
        assertNull(tokens.accessToken)
        val user = call<UserResponse> {
            api.loginV2(LoginRequestV2.Builder().setEmail("ann@example.com").setPassword("secret1").create(), it)
        }.value()
        assertEquals(user.accessToken, tokens.accessToken)
        assertEquals(user.refreshToken, api.getTokenManager().refreshToken)
        // A new sign-in issues a fresh access token rather than the one from registration.
        assertNotEquals(first.accessToken, user.accessToken)
    }

    @Test
    fun aWrongPasswordFailsWithTheHttpStatusAndStoresNoToken() {
        signUp()
        // The tokens are cleared first, so a null afterwards shows the failed sign-in stored
        // nothing, not merely that it removed old tokens.
        tokens.clearTokens()
        val failure = call<UserResponse> {
            api.loginV2(LoginRequestV2.Builder().setEmail("ann@example.com").setPassword("wrong").create(), it)
        } as FoxKitResponse.Failure
        assertEquals(401, (failure.exception as FoxKitErrorItem.HttpErrorItem).errorItem.httpStatusCode.code)
        assertNull(tokens.accessToken)
    }

    @Test
    fun theProfileIsReadWithTheSignedInToken() {
        val user = signUp()
        val profile = call<UserResponse> {
            // The call carries the token TokenManager holds, so the signed-up user's profile comes
            // back.
            api.checkUserSession(CheckUserSessionRequest.Builder().setProfileId(user.profileId!!).create(), it)
        }.value()
        assertEquals("Ann", profile.firstName)
        assertEquals(user.profileId, profile.profileId)
    }

    @Test
    fun anExpiredTokenIsRefreshedBeforeTheCallAndARejectedOneAfterIt() {
        val user = signUp()
        val profileRequest = CheckUserSessionRequest.Builder().setProfileId(user.profileId!!).create()
        tokens.tokenExpiration = 1
        call<UserResponse> { api.checkUserSession(profileRequest, it) }.value()
        assertNotEquals(user.accessToken, tokens.accessToken)
        assertTrue(tokens.tokenExpiration > System.currentTimeMillis())

        val refreshed = tokens.accessToken
        // This token has a future expiry, so it is sent. The server rejects it, and the call still
        // succeeds with yet another token.
        tokens.accessToken = "revoked"
        call<UserResponse> { api.checkUserSession(profileRequest, it) }.value()
        assertNotEquals(refreshed, tokens.accessToken)
        // Exactly two refreshes: one for the expired token and one for the rejected token.
        assertEquals(2, standIn.requests.count { it.startsWith("POST /v2.0/token/v2/") })
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun twoCallersOfAnExpiredTokenBothGetTheRefreshedOne() {
        signUp()
        tokens.tokenExpiration = 1
        // on one thread: the second caller waits for the lock while the first one's refresh is out
        val oneThread = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        // Each coroutine takes .first of the returned pair. Both must end with the stored token,
        // and only one refresh may reach the server.
        val callers = List(2) { CoroutineScope(oneThread).async { tokens.getFreshAccessToken().first } }
        waitFor { callers.all { it.isCompleted } }
        assertEquals(List(2) { tokens.accessToken }, callers.map { it.getCompleted() })
        assertEquals(1, standIn.requests.count { it.startsWith("POST /v2.0/token/v2/") })
    }

    @Test
    fun theAppsInterceptorSeesEachCallWithOrWithoutATokenManager() {
        // Runs once with the shared TokenManager and once with none. The app JWT lets initialize
        // accept a null manager, unlike the last test.
        for (tokenManager in listOf(tokens, null)) {
            FoxKitProfileApiProvider.destroy()
            // Clearing the server's list limits the comparison below to this round.
            standIn.requests.clear()
            val seen = CopyOnWriteArrayList<String>()
            api = FoxKitProfileApiProvider.initialize(
                context,
                ProfileClientConfiguration.Builder().setApiKey("app-key").setJwtAccessToken("app-token").setBaseUrl(standIn.url).create(),
                EventTrackingConfiguration(eventLogging = true, eventLoggingPercentage = 1f),
                Interceptor { chain -> seen += "${chain.request().method} ${chain.request().url.encodedPath}"; chain.proceed(chain.request()) },
                tokenManager, CustomBaseUrl(standIn.url)
            )
            // The first round's account still exists on the server, so the second round registers
            // another email.
            signUp(if (tokenManager == null) "bob@example.com" else "ann@example.com")
            assertEquals(listOf("POST /v2.0/register/v2"), seen)
            // The interceptor saw exactly what the server received, one registration, so no
            // request bypassed it.
            assertEquals(standIn.requests, seen)
        }
    }

    @Test
    fun bookmarksAndFavoritesAreSavedAndReadBack() {
        val profileId = signUp().profileId!!
        call<CreateBookmarkResponse> {
            api.createBookmarkV2(CreateBookmarkRequest.Builder().setVideoId("v1").setBookmarkTime(42f)
                .setProfileId(profileId).setPlatform("android").create(), it)
        }.value()
        val bookmarks = call<GetBookmarksResponse> {
            api.getBookmarks(GetBookmarkRequest.Builder().setProfileId(profileId).create(), it)
        }.value()
        assertEquals(listOf("v1"), bookmarks.bookmarkDetails!!.map { it.uid })

        call<CreateFavoritesResponse> {
            api.createFavorite(FavoritesRequest.Builder().setFavoriteType("team").setFavoriteId("12").create(), it)
        }.value()
        val favorites = call<GetFavoritesResponse> {
            api.getFavorites(GetFavoritesRequest.Builder().create(), it)
        }.value()
        // Favourites are compared as type:id strings.
        assertEquals(listOf("team:12"), favorites.favorites.map { "${it.favoriteType}:${it.favoriteId}" })
    }

    @Test
    fun theBookmarkCacheObserverHearsOfANewAndAnUpdatedBookmark() {
        // the process lifecycle, started as in the app by its startup provider and a shown screen
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val profileId = signUp().profileId!!
        val told = CopyOnWriteArrayList<List<Pair<String?, Float?>>>()
        // Each delivery holds the whole cached list, reduced here to (uid, time) pairs.
        api.registerBookmarkCacheObserver { bookmarks -> told += bookmarks.map { it.uid to it.bookmarkTime } }
        // Saving v1 at 42 and then at 60 must first add the bookmark and then update it in place.
        // The latest delivery holds one entry with the new time.
        for (time in listOf(42f, 60f)) {
            call<CreateBookmarkResponse> {
                api.createBookmarkV2(CreateBookmarkRequest.Builder().setVideoId("v1").setBookmarkTime(time)
                    .setProfileId(profileId).setPlatform("android").create(), it)
            }.value()
            waitFor { told.lastOrNull() == listOf("v1" to time) }
        }
    }

    @Test
    fun aRegCodeLinkedBySignedInUserCompletesOnTheDevice() {
        signUp()
        val code = call<AccountRegCodeResponse> {
            api.accountRegCode(AccountRegCodeRequest.Builder().setDeviceId("tv-1").create(), it)
        }.value().regCode!!
        val status = AccountRegCodeStatusRequest.Builder().setDeviceId("tv-1").setRegCode(code).create()
        assertEquals("PENDING", call { api.accountRegCodeStatus(status, it) }.value().status)
        // Runs with the signed-up user's token, linking the device's code to that account, so its
        // status turns from PENDING to DONE.
        call<LoginRegCodeResponse> {
            api.loginRegCode(LoginRegCodeRequest.Builder().setRegCode(code).create(), it)
        }.value()
        val done = call { api.accountRegCodeStatus(status, it) }.value()
        assertEquals("DONE", done.status)
        assertTrue(done.firstScreenToken!!.isNotEmpty())
    }

    @Test
    fun aRegCodePollStopsWhenTheDeviceStopsIt() {
        // Nobody signs up here, so the code stays PENDING for every poll.
        val code = call<AccountRegCodeResponse> {
            api.accountRegCode(AccountRegCodeRequest.Builder().setDeviceId("tv-1").create(), it)
        }.value().regCode!!
        api.addLifecycleObserver(Robolectric.buildActivity(ComponentActivity::class.java).setup().get())
        val statuses = mutableListOf<FoxKitResponse<AccountRegCodeStatusResponse>>()
        // Polls every 1 second. The 1.5 s wait after stopping is longer than one interval, so a
        // poll that kept running would add a request.
        api.startAccountRegCodePoll(
            AccountRegCodePollRequest.Builder().setDeviceId("tv-1").setRegCode(code).setRecurringTaskInSeconds(1).create(),
            object : AccountRegCodeResponseCallback {
                override fun onSuccess(foxKitResponse: FoxKitResponse.Success<AccountRegCodeStatusResponse>) { statuses += foxKitResponse }
                override fun onFailure(foxKitFailure: FoxKitResponse.Failure<AccountRegCodeStatusResponse>) { statuses += foxKitFailure }
                override fun onAccountRegCodeSuccess(continuation: AccountRegCodePollContinuation) = Unit
            })
        waitFor { statuses.isNotEmpty() }
        api.stopAccountRegCodePoll()
        fun polls() = standIn.requests.count { it == "POST /v2.0/accountregcode/poll" }
        val polled = polls()
        Thread.sleep(1500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(polled, polls())
        statuses.forEach { assertEquals("PENDING", it.value().status) } // and no failure from the stop
    }

    @Test
    fun analyticsEventsAreQueuedAndPostedOnceTheNetworkIsThere() {
        val queue = AnalyticsEventRepository.get(context)
        fun queued() = reader.submit<List<String?>> { queue.retrieveUnsyncedEvents("foxkit-profile-android").map { it.eventType } }.get()
        // An empty queue at the start makes the counts below exact.
        reader.submit { queue.deleteAllEvents() }.get()
        signUp()
        repeat(5) { // each failed call is queued as an SDK error event
            call<UserResponse> { api.loginV2(LoginRequestV2.Builder().setEmail("ann@example.com").setPassword("wrong").create(), it) }
        }
        // Five SDK_ERROR events must be queued while nothing has reached the server's log yet.
        waitFor { queued().count { it == "SDK_ERROR" } == 5 }
        assertTrue(standIn.logs.isEmpty())

        // single() requires exactly one pending unique analytics job. setAllConstraintsMet lets
        // the test driver run it as if the network had become available.
        val post = WorkManager.getInstance(context).getWorkInfosForUniqueWork("ONE_TIME_ANALYTICS_TASK_foxkit-profile-android").get().single()
        WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(post.id)
        waitFor { queued().isEmpty() }
        // The upload empties the queue, and the server logs one error entry per failed sign-in,
        // each ending in the login path.
        assertEquals(5, standIn.logs.count { it.optString("status") == "error" && it.optString("http.url").endsWith("/v2.0/login/v2") })
    }

    @Test
    fun centralizedSignInReturnsThroughTheRedirectActivity() {
        signUp()
        tokens.clearTokens()
        // The SDK starts the sign-in page from this activity for a result, which the test reads
        // instead of opening a browser.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var result: Result<CentralizedTokenResponse>? = null
        // centralizedLogin suspends until the redirect returns, so it runs on Main and its outcome
        // is caught with runCatching.
        CoroutineScope(Dispatchers.Main).launch {
            result = runCatching { api.centralizedLogin(activity, "btn", "device-1", "com.seltatix", "foxkit", onCodeReceived = {}) }
        }
        shadowOf(Looper.getMainLooper()).idle()
        // the browser: the sign-in page, submitted with the user's credentials, redirects to the app
        val page = shadowOf(activity).nextStartedActivityForResult.intent.data.toString()
        // The test submits the credentials itself as query parameters on the sign-in page URL.
        val browser = URL("$page&email=ann%40example.com&password=secret1").openConnection() as HttpURLConnection
        // Not following redirects keeps the Location header, which carries the app's callback URI
        // with its query.
        browser.instanceFollowRedirects = false
        val redirect = Uri.parse(browser.getHeaderField("Location"))
        // Without its query, the redirect is built from the scheme and host passed to
        // centralizedLogin.
        assertEquals("com.seltatix://foxkit", redirect.buildUpon().clearQuery().build().toString())
        // Creating CallbackActivity with the redirect as a VIEW intent hands the result back to
        // the suspended call.
        Robolectric.buildActivity(CallbackActivity::class.java, Intent(Intent.ACTION_VIEW, redirect)).create()
        waitFor { result != null }
        assertEquals(result!!.getOrThrow().accessToken, tokens.accessToken)
    }

    /**
     * Without a TokenManager or a JWT access token, initialize throws IllegalStateException.
     * destroy runs first so a fresh provider makes the check.
     */
    @Test(expected = IllegalStateException::class)
    fun initializingWithoutATokenManagerOrTokenFails() {
        FoxKitProfileApiProvider.destroy()
        FoxKitProfileApiProvider.initialize(
            context, ProfileClientConfiguration.Builder().setApiKey("app-key").setBaseUrl(standIn.url).create()
        )
    }
}
