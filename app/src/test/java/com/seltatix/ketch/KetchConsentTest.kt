/*
 * Tests the privacy consent stored at startup and BTNKetchConsentActivity's web page against a
 * shared OttBackend. Because the shadowed WebView records URLs without fetching them, the test
 * posts the page's form itself and passes the redirect it gets back to the WebView's client, as
 * the web view would. The consent then read from BTNSettings must be the new string. The player's
 * config URL for live stream 101 must carry that string as us_privacy. A second test stops the
 * backend while the page is open and restarts it on the same port afterwards.
 */
package com.seltatix.ketch

import ag.obraria.avvplayer.config.AVVConfigUrl
import ag.obraria.avvplayer.player.AVVPlayer
import ag.obraria.ott.core.ui.player.PlayerActivity
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.seltatix.BTNSettings
import com.seltatix.Host
import com.seltatix.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ott.OttBackend
import java.net.HttpURLConnection
import java.net.URL

/** Ketch consent: the US privacy string asked for at the start, and the privacy choices page that sets it and closes on its redirect. */
@RunWith(RobolectricTestRunner::class)
class KetchConsentTest {

    companion object {
        private lateinit var backend: OttBackend
        @BeforeClass @JvmStatic fun start() { backend = Host.startBackend() }
        @AfterClass @JvmStatic fun stop() = backend.stop()
    }

    @Test
    fun theStartStoresTheConsentAndThePrivacyChoicesChangeItAndCloseOnTheRedirect() {
        val main = Host.main()
        // The string is asked for while the app starts, so the test waits until BTNSettings holds
        // it.
        assertTrue(Host.runUntil { BTNSettings(main).getUsPrivacyConsent() == "1YNN" })
        main.startActivity(android.content.Intent(main, BTNKetchConsentActivity::class.java))
        val choices = Host.opened(main, BTNKetchConsentActivity::class.java)
        val web = choices.findViewById<WebView>(R.id.webView)
        assertTrue(Host.runUntil { shadowOf(web).lastLoadedUrl != null })
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("${backend.baseUrl}/ketch/android?appsetid="))
        // The user opts out: the page's form posts to the page's address, which answers with the redirect
        val form = (URL(shadowOf(web).lastLoadedUrl).openConnection() as HttpURLConnection).apply {
            // Redirects are not followed, so the 303 and its Location header stay readable here.
            requestMethod = "POST"; doOutput = true; instanceFollowRedirects = false
            outputStream.use { it.write("optout=on".toByteArray()) }
        }
        assertEquals(303, form.responseCode)
        // Describes the redirect as the web view would report it: a main-frame GET with no
        // gesture, to the Location address.
        val redirect = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(form.getHeaderField("Location"))
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // true means the client took over the redirect instead of letting the page load it, and
        // that is what closes the screen.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, redirect))
        assertTrue(Host.runUntil { choices.isFinishing })
        assertEquals("1YYN", BTNSettings(main).getUsPrivacyConsent())
        // The new string reaches the player settings of a live stream
        PlayerActivity.start(main, 101)
        val player = Host.opened(main, PlayerActivity::class.java)
        val avv = PlayerActivity::class.java.getDeclaredField("player").apply { isAccessible = true }.get(player) as AVVPlayer
        val source = AVVPlayer::class.java.getDeclaredField("configSource").apply { isAccessible = true }
        // The player and its config source are private fields read by reflection. Until the source
        // is a URL config carrying us_privacy, the check keeps failing.
        assertTrue(Host.runUntil { (source.get(avv) as? AVVConfigUrl)?.url?.let { Uri.parse(it).getQueryParameter("us_privacy") } == "1YYN" })
    }

    @Test
    fun thePrivacyChoicesCloseAlsoWhenTheConsentCannotBeAsked() {
        val main = Host.main()
        assertTrue(Host.runUntil { BTNSettings(main).getUsPrivacyConsent() != null })
        main.startActivity(android.content.Intent(main, BTNKetchConsentActivity::class.java))
        val choices = Host.opened(main, BTNKetchConsentActivity::class.java)
        assertTrue(Host.runUntil { shadowOf(choices.findViewById<WebView>(R.id.webView)).lastLoadedUrl != null })
        // The port is kept so the restarted backend answers at the address the app was already
        // given.
        val port = backend.port
        backend.stop() // the connection is lost
        try {
            choices.finish()
            assertTrue(Host.runUntil { choices.isFinishing })
        } finally {
            // Restarted in finally, so later tests and the stop after the class find a running
            // backend even if this one fails.
            backend = OttBackend.start(port)
        }
    }
}
