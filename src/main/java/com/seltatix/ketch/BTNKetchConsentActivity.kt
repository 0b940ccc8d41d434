/*
 * Shows a consent web page in a transparent WebView. Settings and two device identifiers are
 * fetched off the main thread and joined into the page URL, which is then loaded on the main
 * thread. The page's client shows the progress bar while a page loads and hides it when the page
 * finishes. It closes the screen when the configured redirect URL is reached and hands any other
 * link to outside apps. Closing first runs a consent check in the background and only then calls
 * the real finish.
 */
package com.seltatix.ketch

import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.ui.base.BaseActivity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.lifecycleScope
import com.seltatix.databinding.BtnKetchConsentBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BTNKetchConsentActivity : BaseActivity() {

    internal val binding by lazy { BtnKetchConsentBinding.inflate(layoutInflater) }

    private val ketchConsentProvider: BTNKetchConsentProvider by lazy {
        BTNKetchConsentProvider(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.webView.setBackgroundColor(Color.TRANSPARENT)
        binding.progressBar.show()
        // The provider calls run on the IO dispatcher. If the settings come back null, the spinner
        // stays visible and nothing is loaded.
        lifecycleScope.launch(Dispatchers.IO) {
            val settings = ketchConsentProvider.getSettings()
            val appSetId = ketchConsentProvider.getAppSetId()
            val adId = ketchConsentProvider.getAdId()
            if (settings != null) {
                // For example, a privacyUrl of base with ids A and B gives
                // base/android?appsetid=A&aaid=B, and the ids are inserted without encoding.
                val ketchUrl = """${settings.privacyUrl}/android?appsetid=$appSetId&aaid=$adId"""
                // The WebView must be touched on the main thread, so the work switches back to
                // Main here.
                launch(Dispatchers.Main) {
                    binding.webView.loadUrl(ketchUrl)
                    binding.webView.settings.javaScriptEnabled = true
                    binding.webView.webViewClient = object : WebViewClient() {

                        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                            super.onPageStarted(view, url, favicon)
                            binding.progressBar.show()
                        }

                        override fun onPageFinished(view: WebView?, url: String?) {
                            super.onPageFinished(view, url)
                            binding.progressBar.hide()
                        }

                        // The redirect URL closes the consent screen; any other link opens externally.
                        override fun shouldOverrideUrlLoading(
                            view: WebView?,
                            request: WebResourceRequest?,
                        ): Boolean {
                            val requestUrl = request?.url?.toString()
                            return when {
                                // A trailing slash is dropped so both forms of the redirect URL
                                // match. Calling finish() here runs the overridden consent check.
                                requestUrl?.removeSuffix("/") == settings.redirectUrl -> {
                                    finish()
                                    true
                                }

                                // Any URL other than the initial one is kept out of the WebView
                                // and sent to an ACTION_VIEW intent instead.
                                requestUrl != ketchUrl -> {
                                    val intent = Intent(Intent.ACTION_VIEW, request?.url)
                                    startActivity(intent)
                                    true
                                }

                                else -> {
                                    // Only the initial URL itself reaches the default handling.
                                    super.shouldOverrideUrlLoading(view, request)
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * This screen does not use translations.
     */
    override fun onTranslationsLoaded(data: TranslationsData) = Unit

    override fun finish() {
        binding.progressBar.show()
        lifecycleScope.launch(Dispatchers.IO) {
            // Failures in the consent check are swallowed so the screen still closes.
            runCatching { ketchConsentProvider.checkConsent() }
            super.finish()
        }
    }

}
