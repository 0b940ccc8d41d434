package com.seltatix.ketch

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.seltatix.BTNSettings
import com.seltatix.Host
import com.seltatix.R
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ott.OttBackend

/** Ketch consent: the US privacy string asked for at the start, and the privacy choices page that closes on its redirect. */
@RunWith(RobolectricTestRunner::class)
class KetchConsentTest {

    companion object {
        private lateinit var backend: OttBackend
        @BeforeClass @JvmStatic fun start() { backend = Host.startBackend() }
        @AfterClass @JvmStatic fun stop() = backend.stop()
    }

    @Test
    fun theStartStoresTheConsentAndThePrivacyChoicesCloseOnTheRedirect() {
        val main = Host.main()
        assertTrue(Host.runUntil { BTNSettings(main).getUsPrivacyConsent() == "1YNN" })
        main.startActivity(android.content.Intent(main, BTNKetchConsentActivity::class.java))
        val choices = Host.opened(main, BTNKetchConsentActivity::class.java)
        val web = choices.findViewById<WebView>(R.id.webView)
        assertTrue(Host.runUntil { shadowOf(web).lastLoadedUrl != null })
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("${backend.baseUrl}/ketch/android?appsetid="))
        val redirect = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("${backend.baseUrl}/ketch/done/")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, redirect))
        assertTrue(Host.runUntil { choices.isFinishing })
    }
}
