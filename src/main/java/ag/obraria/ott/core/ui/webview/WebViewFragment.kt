/*
 * Shows a single URL in a WebView with JavaScript and third-party cookies enabled, and shows a
 * progress indicator while each page loads. newInstance stores the URL in the arguments, onAttach
 * reads it back, and onViewCreated configures the view and loads it. requireArguments throws
 * unless arguments were set, as newInstance does. The WebView is paused and resumed with the
 * fragment and destroyed with its view.
 */
package ag.obraria.ott.core.ui.webview

import ag.obraria.ott.core.databinding.OttWebviewBinding

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

class WebViewFragment : Fragment() {

    companion object {
        fun newInstance(url: String): WebViewFragment {
            return WebViewFragment().apply {
                arguments = bundleOf("url" to url)
            }
        }
    }

    private lateinit var binding: OttWebviewBinding
    private lateinit var url: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false, leaving the fragment manager to add the root to the container.
        binding = OttWebviewBinding.inflate(
            inflater, super.onCreateView(inflater, container, savedInstanceState) as ViewGroup?, false
        )
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Read on attach, before onCreateView and onViewCreated, so url is set by the time loadUrl
        // runs; a missing key falls back to the given default.
        url = requireArguments().getString("url", "")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                binding.loadingProgress.show()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                binding.loadingProgress.hide()
            }
        }
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.setBackgroundColor(Color.TRANSPARENT)
        CookieManager.getInstance().setAcceptThirdPartyCookies(binding.webView, true)
        binding.webView.loadUrl(url)
    }

    override fun onResume() {
        super.onResume()
        binding.webView.onResume()
    }

    override fun onPause() {
        binding.webView.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // Destroyed here because binding is reassigned on the next onCreateView, which leaves this
        // WebView unused.
        binding.webView.destroy()
        super.onDestroyView()
    }
}
