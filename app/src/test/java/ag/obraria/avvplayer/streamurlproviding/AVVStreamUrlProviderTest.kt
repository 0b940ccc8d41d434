/*
 * Runs the stream-url providers that AVVStreamUrlProviderFactory builds by type name against a
 * LocalServer made for each test. The StreamAccess provider registered here takes its urls from
 * the input map and fetches the access answer. Where the answer names a stream-access url, it
 * follows that url to a token response before producing an AVVStreamUrlProviderResult. Failures
 * come out of the Rx Single and are extracted with errorOf, and server.requests shows which paths
 * were called. The last test checks that StreamUrlAdaptation appends a DVR window to a tokenised
 * url.
 */
package ag.obraria.avvplayer.streamurlproviding

import ag.obraria.avvplayer.LocalServer
import ag.obraria.avvplayer.config.AVVConfigParser
import ag.obraria.avvplayer.player.error.AVVError
import ag.obraria.avvplayer.streamurlproviding.impl.streamaccess.AVVStreamUrlProviderStreamAccess

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AVVStreamUrlProviderTest {

    private val server = LocalServer()

    @After
    fun tearDown() = server.close()

    /**
     * Only StreamAccess is registered, yet the names "Base" and "Other" below still produce
     * providers.
     */
    private val factory = AVVStreamUrlProviderFactory().apply {
        add("StreamAccess", AVVStreamUrlProviderStreamAccess::class.java)
    }

    /**
     * Each call creates a new provider and passes the pairs as a HashMap.
     */
    private fun streamAccess(vararg data: Pair<String, Any>) =
        factory.createStreamUrlProvider("StreamAccess").streamUrl(hashMapOf(*data))

    /**
     * blockingGet either returns or throws. The AssertionError for "no error" is rethrown by the
     * first catch, so it can never be returned as the result, and any other Throwable is returned
     * for inspection.
     */
    private fun errorOf(single: io.reactivex.rxjava3.core.Single<AVVStreamUrlProviderResult>): Throwable =
        try {
            single.blockingGet()
            throw AssertionError("no error")
        } catch (e: AssertionError) {
            throw e
        } catch (e: Throwable) {
            e
        }

    @Test
    fun streamAccessAnswerGivesTheStreamAndItsDrmToken() {
        // The Main stream url comes from data.stream.dash, and the token comes from data.drmToken.
        server.text("/access", """{"status":"success","data":{"stream":{"dash":"https://cdn/x.mpd"},"drmToken":"tok"}}""")

        val result = streamAccess("streamAccessUrl" to "${server.base}/access").blockingGet()

        assertEquals("https://cdn/x.mpd", result.getStreamUrl(AVVStreamUrlProviderResult.Type.Main))
        assertEquals("tok", result.drmToken)
    }

    @Test
    fun dashUrlIsPreferredAndAnErrorAnswerCarriesItsCode() {
        server.text("/dash", """{"status":"error","code":209,"message":"geo"}""")
        server.text("/plain", """{"status":"success","data":{"stream":"https://cdn/plain.m3u8"}}""")

        // Both urls are given, but only /dash is requested, so the dash url wins. Its error answer
        // ends the call without /plain being tried.
        val error = errorOf(streamAccess("streamAccessUrl" to "${server.base}/plain", "streamAccessUrlDash" to "${server.base}/dash"))

        // code 209 becomes internalErrorCode, and message becomes localizedDescription.
        assertEquals(209, (error as AVVError).internalErrorCode)
        assertEquals("geo", error.localizedDescription)
        assertEquals(listOf("/dash"), server.requests.map { it.first })
    }

    @Test
    fun streamAccessUrlIsFollowedToTheAkamaiToken() {
        // stream-access given as an array; the next test gives the same url as a plain string and
        // expects the same result.
        server.text("/access", """{"status":"success","data":{"stream-access":["${server.base}/token"]}}""")
        server.text("/token", """<token url="https://cdn/live.m3u8" auth="exp=1~hmac=ab" status="0"/>""")

        val result = streamAccess("streamAccessUrl" to "${server.base}/access").blockingGet()

        assertEquals("https://cdn/live.m3u8?hdnea=exp=1~hmac=ab", result.getStreamUrl(AVVStreamUrlProviderResult.Type.Main))
    }

    @Test
    fun singleStreamAccessUrlIsFollowedToTheAkamaiToken() {
        server.text("/access", """{"status":"success","data":{"stream-access":"${server.base}/token"}}""")
        server.text("/token", """<token url="https://cdn/live.m3u8" auth="exp=1~hmac=ab" status="0"/>""")

        val result = streamAccess("streamAccessUrl" to "${server.base}/access").blockingGet()

        assertEquals("https://cdn/live.m3u8?hdnea=exp=1~hmac=ab", result.getStreamUrl(AVVStreamUrlProviderResult.Type.Main))
    }

    @Test
    fun akamaiRefusalsBecomeTheirErrors() {
        // Here the access url answers in the token form itself, and that form is still recognised.
        // Status -1 maps to the geo-block error, and an HTML Access Denied page maps to the
        // invalid-token error.
        server.text("/geo", """<token url="" auth="" status="-1"/>""")
        server.text("/denied", "<HTML><BODY>Access Denied</BODY></HTML>")

        val geo = errorOf(streamAccess("streamAccessUrl" to "${server.base}/geo")) as AVVError
        val denied = errorOf(streamAccess("streamAccessUrl" to "${server.base}/denied")) as AVVError

        assertEquals(AVVError.Type.AkamaiStreamAccessGeoBlockError.errorCode, geo.internalErrorCode)
        assertEquals(AVVError.Type.AkamaiStreamAccessTokenNotValidError.errorCode, denied.internalErrorCode)
    }

    @Test
    fun answerWithoutStreamIsStreamNotFound() {
        // A success answer whose data has no stream gives StreamAccessStreamNotFound rather than
        // an empty url.
        server.text("/access", """{"status":"success","data":{}}""")

        val error = errorOf(streamAccess("streamAccessUrl" to "${server.base}/access")) as AVVError

        assertEquals(AVVError.Type.StreamAccessStreamNotFound.errorCode, error.internalErrorCode)
    }

    @Test
    fun missingInputIsRejectedWithoutARequest() {
        // Covers a map without the url key, a url value that is not a String, and Base with an
        // empty streamUrl. All three give IllegalArgumentException before any request is made.
        val noKeys = errorOf(streamAccess("other" to "x"))
        val wrongType = errorOf(streamAccess("streamAccessUrl" to 5))
        val base = errorOf(factory.createStreamUrlProvider("Base").streamUrl(hashMapOf("streamUrl" to "")))

        assertTrue(noKeys is IllegalArgumentException)
        assertTrue(wrongType is IllegalArgumentException)
        assertTrue(base is IllegalArgumentException)
        assertTrue(server.requests.isEmpty())
    }

    @Test
    fun unknownTypeFallsBackToTheGivenStreamUrl() {
        // A type name with no registered provider passes the given streamUrl through unchanged.
        val result = factory.createStreamUrlProvider("Other").streamUrl(hashMapOf("streamUrl" to "https://cdn/a.mp4")).blockingGet()

        assertEquals("https://cdn/a.mp4", result.getStreamUrl(AVVStreamUrlProviderResult.Type.Main))
    }

    @Test
    fun dvrWindowKeepsTheEncodedAkamaiToken() {
        // A live stream with DVR allowed and a 120-second window.
        val config = AVVConfigParser().parse(JSONObject("""{"metaData":{"streamType":"live"},"dvr":{"allowDvr":true,"dvrSeconds":120}}"""))

        val url = StreamUrlAdaptation("https://cdn/live.m3u8?hdnea=exp=1~acl=%2f*~hmac=ab").adaptTo(config)

        // The encoded %2f is kept as it is. The window is joined with & because the url already
        // has a query: ...hmac=ab + &dw=120.
        assertEquals("https://cdn/live.m3u8?hdnea=exp=1~acl=%2f*~hmac=ab&dw=120", url)
    }
}
