/*
 * Hosts a WebView whose URL and layout mode come from a BrowserConfig stored in the arguments.
 * onActivityCreated runs four steps in a fixed order: bindViews finds the views and creates the
 * page listener, setupWebView applies settings, loadConfig picks the layout and installs a
 * BrowserWebViewClient, and loadUrl starts loading. The web client shows and hides a progress bar
 * and reports page start and finish to loadListener. onClick handles back, forward, reload, stop
 * and opening the URL outside the app.
 */
package com.garlavo.btn2go.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garlavo.btn2go.R;

import java.io.Serializable;

public class BrowserFragment extends BTNBaseFragment implements View.OnClickListener
{
    private View navigationContainer;
    private WebView webView;
    private ProgressBar bottomProgress;
    private ProgressBar centerProgress;
    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView refreshButton;
    private ImageView stopButton;
    private ImageView externalBrowserButton;

    /**
     * The URL from the config. Links followed inside the WebView don't update it, so
     * openInExternalBrowser opens this initial address rather than the page currently shown.
     */
    private String url;
    private PageLoadListener loadListener;

    /**
     * The config is stored as a Serializable argument under the same key that loadConfig reads.
     */
    public static BrowserFragment newInstance(BrowserConfig config)
    {
        BrowserFragment fragment = new BrowserFragment();
        Bundle args = new Bundle();
        args.putSerializable("com.garlavo.btn.intent.extra.EXTRA_BROWSER_CONFIG", config);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.comp_browser, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Order matters. The web client built in loadConfig picks bottomProgress or centerProgress
        // at construction, so bindViews must run first or the client keeps a null bar. loadUrl
        // comes last so the client is installed before loading starts.
        super.onActivityCreated(savedInstanceState);
        bindViews();
        setupWebView();
        loadConfig();
        loadUrl();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Back, forward and refresh each hide the refresh button before navigating.
            case R.id.back_btn:
                refreshButton.setVisibility(View.GONE);
                webView.goBack();
                break;
            case R.id.forward_btn:
                refreshButton.setVisibility(View.GONE);
                webView.goForward();
                break;
            case R.id.refresh_btn:
                refreshButton.setVisibility(View.GONE);
                webView.reload();
                break;
            // loadListener is created in bindViews, which runs before clicks can arrive. Reporting
            // onPageLoadFinished makes a stopped load end the same way a finished page does.
            case R.id.stop_btn:
                webView.stopLoading();
                loadListener.onPageLoadFinished();
                break;
            case R.id.external_browser_btn:
                openInExternalBrowser();
                break;
        }
    }

    @SuppressWarnings("deprecation")
    private void bindViews()
    {
        View view = getView();

        navigationContainer = view.findViewById(R.id.webview_navigation_container);
        webView = (WebView) view.findViewById(R.id.webview);

        // Each button gets this fragment as its click listener only if the layout contains it.
        backButton = (ImageView) view.findViewById(R.id.back_btn);
        if (backButton != null)
            backButton.setOnClickListener(this);

        forwardButton = (ImageView) view.findViewById(R.id.forward_btn);
        if (forwardButton != null)
            forwardButton.setOnClickListener(this);

        refreshButton = (ImageView) view.findViewById(R.id.refresh_btn);
        if (refreshButton != null)
            refreshButton.setOnClickListener(this);

        stopButton = (ImageView) view.findViewById(R.id.stop_btn);
        if (stopButton != null)
            stopButton.setOnClickListener(this);

        externalBrowserButton = (ImageView) view.findViewById(R.id.external_browser_btn);
        if (externalBrowserButton != null)
            externalBrowserButton.setOnClickListener(this);

        bottomProgress = (ProgressBar) view.findViewById(R.id.browser_loading_buttom);
        centerProgress = (ProgressBar) view.findViewById(R.id.browser_loading_center);
        loadListener = new BrowserPageListener(this);
    }

    /**
     * Back and forward are enabled exactly when the WebView history allows that move. This state
     * disables stop and shows an enabled refresh button.
     */
    protected void showLoadingState()
    {
        if (webView.canGoBack())
        {
            backButton.setEnabled(true);
        } else
        {
            backButton.setEnabled(false);
        }

        if (webView.canGoForward())
        {
            forwardButton.setEnabled(true);
        } else
        {
            forwardButton.setEnabled(false);
        }

        stopButton.setEnabled(false);
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setEnabled(true);
    }

    /**
     * Mirror of showLoadingState with the same history checks, but stop is enabled and refresh is
     * hidden and disabled.
     */
    protected void showIdleState()
    {
        if (webView.canGoBack())
        {
            backButton.setEnabled(true);
        } else
        {
            backButton.setEnabled(false);
        }

        if (webView.canGoForward())
        {
            forwardButton.setEnabled(true);
        } else
        {
            forwardButton.setEnabled(false);
        }

        stopButton.setEnabled(true);
        refreshButton.setVisibility(View.GONE);
        refreshButton.setEnabled(false);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView()
    {
        // JavaScript and DOM storage are enabled for script-driven pages. Wide viewport with
        // overview mode fits the page width to the screen on first load. The horizontal scrollbar
        // is hidden, and scrollbars overlay the content.
        if (webView != null)
        {
            WebSettings set = webView.getSettings();
            set.setJavaScriptEnabled(true);
            set.setSupportZoom(true);
            set.setDomStorageEnabled(true);
            set.setUseWideViewPort(true);
            set.setLoadWithOverviewMode(true);
            webView.setHorizontalScrollBarEnabled(false);

            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setHorizontalScrollbarOverlay(true);
        }
    }

    private void loadConfig()
    {
        Bundle args = getArguments();
        // Three cases. With no arguments, the loading layout is shown and url stays null, so
        // nothing loads. With arguments but no config, url stays null and no web client is
        // installed. With a config, webMode true shows the navigation bar; otherwise the loading
        // layout is shown.
        if (args != null)
        {
            BrowserConfig config = (BrowserConfig) args.getSerializable("com.garlavo.btn.intent.extra.EXTRA_BROWSER_CONFIG");
            if (config != null)
            {
                url = config.url;
                if (config.webMode)
                {
                    showContent(config.externalButtonVisible);
                } else
                {
                    showLoadingLayout();
                }
            }
        } else
        {
            showLoadingLayout();
        }
    }

    private void showContent(boolean externalButtonVisible)
    {
        if (navigationContainer != null)
            navigationContainer.setVisibility(View.VISIBLE);

        if (centerProgress != null)
            centerProgress.setVisibility(View.GONE);

        // The web mode client uses the bottom progress bar, while the navigation bar stays
        // visible.
        webView.setWebViewClient(new BrowserWebViewClient(true));

        if (externalBrowserButton != null)
        {
            if (externalButtonVisible)
            {
                externalBrowserButton.setVisibility(View.VISIBLE);
            } else
            {
                externalBrowserButton.setVisibility(View.GONE);
            }
        }
    }

    private void showLoadingLayout()
    {
        if (navigationContainer != null)
            navigationContainer.setVisibility(View.GONE);

        if (centerProgress != null)
            centerProgress.setVisibility(View.VISIBLE);

        // The loading layout client uses the centered progress bar, with navigation hidden.
        webView.setWebViewClient(new BrowserWebViewClient(false));
    }

    private void loadUrl()
    {
        if (!TextUtils.isEmpty(url) && webView != null)
        {
            webView.loadUrl(url);
        }
    }

    private void openInExternalBrowser()
    {
        if (!TextUtils.isEmpty(url))
        {
            Uri uri = Uri.parse(url);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * Each instance is tied to one progress bar chosen at construction, based on the layout mode
     * that installed it.
     */
    private class BrowserWebViewClient extends WebViewClient
    {
        private boolean useBottomProgress;
        private ProgressBar progressBar;

        public BrowserWebViewClient(boolean useBottomProgress)
        {
            this.useBottomProgress = useBottomProgress;
            this.selectProgressBar();
        }

        private void selectProgressBar()
        {
            if (useBottomProgress)
            {
                progressBar = bottomProgress;
            } else
            {
                progressBar = centerProgress;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // The url parameter shadows the fragment field, which stays unchanged. Loading in the
            // same view and returning true keeps every link inside this WebView instead of handing
            // it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            if (progressBar != null)
            {
                progressBar.setVisibility(View.VISIBLE);
            }

            if (loadListener != null)
                loadListener.onPageLoadStarted();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // INVISIBLE rather than GONE keeps the bar's layout space. Unlike onPageFinished, the
            // error path does not notify loadListener.
            if (progressBar != null)
                progressBar.setVisibility(View.INVISIBLE);
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            if (progressBar != null)
                progressBar.setVisibility(View.INVISIBLE);

            view.setVisibility(View.VISIBLE);

            if (loadListener != null)
                loadListener.onPageLoadFinished();
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event)
        {

            return super.shouldOverrideKeyEvent(view, event);
        }
    }

    /**
     * Unset fields default to a null url and false flags, which means the loading layout with
     * nothing loaded. Serializable so it fits in the argument Bundle.
     */
    public static final class BrowserConfig implements Serializable
    {
        public String url;
        public boolean webMode;
        public boolean externalButtonVisible;
    }

    /**
     * Page start and finish callbacks from the web client. The stop button also calls
     * onPageLoadFinished.
     */
    interface PageLoadListener
    {
        void onPageLoadStarted();
        void onPageLoadFinished();
    }
}
