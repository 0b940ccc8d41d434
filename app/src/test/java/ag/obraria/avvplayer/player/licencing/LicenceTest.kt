/*
 * Tests the licence parts against a LocalServer that is made for each test and closed after it.
 * These parts are the response parser on its own, the domain-to-url lookup, and LicenceCheck,
 * whose stored Licence in LicencePrefs decides whether the server is asked at all. A positive
 * result stamped with the current time is accepted without a request. One older than
 * licenceValidityMs leads to a request to the licence url, and a refusal there is raised as
 * AVVError and stored back as not valid.
 */
package ag.obraria.avvplayer.player.licencing

import ag.obraria.avvplayer.LocalServer
import ag.obraria.avvplayer.config.AVVLicenceConfig
import ag.obraria.avvplayer.player.error.AVVError
import ag.obraria.avvplayer.player.settings.AVVSettings

import android.content.Context

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LicenceTest {

    private val server = LocalServer()
    private val context: Context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = server.close()

    @Test
    fun validationResponseParserBranches() {
        val parser = LicenceValidationResponseParser()

        // success is read before status: true with status denied still gives true and an empty
        // message.
        assertEquals(true to "", parser.parse("""{"success":true,"status":"denied"}"""))
        assertEquals(false to "", parser.parse("""{"success":false}"""))
        // Without success, allowed gives true and the message is dropped. Denied keeps the
        // message, as the next line shows.
        assertEquals(true to "", parser.parse("""{"status":"allowed","message":"ignored"}"""))
        assertEquals(false to "expired", parser.parse("""{"status":"denied","message":"expired"}"""))
        // Valid JSON that has neither key is unknown, while a non-boolean success or a non-JSON
        // body is invalid.
        assertEquals(false to "Licence Validation Response is unknown.", parser.parse("""{"valid":true}"""))
        assertEquals(false to "Licence Validation Response is invalid.", parser.parse("""{"success":"maybe"}"""))
        assertEquals(false to "Licence Validation Response is invalid.", parser.parse("<html/>"))
    }

    @Test
    fun licenceUrlFollowsTheDomainValidation() {
        // Answers success only for the domain known.example, read from the JSON body that
        // LicenceUrl posts.
        server.answer("/validate") { body ->
            val domain = JSONObject(body).getString("domain")
            LocalServer.Answer("""{"success":${domain == "known.example"}}""".toByteArray())
        }
        val licenceUrl = LicenceUrl("${server.base}/validate", "${server.base}/fallback")

        assertEquals("https://known.example/api/v2/player/licence", licenceUrl.get("known.example").blockingFirst())
        assertEquals("${server.base}/fallback", licenceUrl.get("other.example").blockingFirst())
        assertEquals("${server.base}/fallback", licenceUrl.get(null).blockingFirst())
        // Only two requests were made for three lookups, so a null domain goes straight to the
        // fallback without asking the validation url.
        assertEquals(2, server.requests.size)
    }

    @Test
    fun freshPositiveResultIsTrustedWithoutAsking() {
        LicencePrefs.save(context, Licence(AVVSettings.getInstance().currentTimeMillis(), true))

        // The urls point at paths the server never answers, and the empty request list below shows
        // that neither was called.
        LicenceCheck(context).check(AVVLicenceConfig("${server.base}/validate", "${server.base}/licence")).blockingAwait()

        assertTrue(server.requests.isEmpty())
    }

    @Test
    fun refusalFailsWithNoValidLicenceAndIsStored() {
        // Stamped licenceValidityMs + 1 ms in the past, so the stored positive result has just
        // gone stale and must be checked again.
        val expired = AVVSettings.getInstance().currentTimeMillis() - AVVSettings.getInstance().licenceValidityMs - 1
        LicencePrefs.save(context, Licence(expired, true))
        server.text("/licence", """{"status":"denied","message":"unknown key"}""")

        // A normal completion yields null, which makes error!! fail the test if no AVVError is
        // thrown.
        val error = try {
            LicenceCheck(context).check(AVVLicenceConfig("", "${server.base}/licence")).blockingAwait()
            null
        } catch (e: AVVError) {
            e
        }

        assertEquals(AVVError.Type.NoValidLicence.errorCode, error!!.internalErrorCode)
        // The server's message becomes the error's localizedDescription.
        assertEquals("unknown key", error.localizedDescription)
        assertEquals("/licence", server.requests.single().first)
        assertFalse(LicencePrefs.get(context).valid)
    }
}
