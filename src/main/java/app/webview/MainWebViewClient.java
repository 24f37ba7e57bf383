/*
 * WebViewClient that keeps MainActivity's isPageLoaded, reloadPending and pendingUrl in step with
 * the WebView. Main-frame errors, and loads attempted without network, record the URL, mark a
 * retry as due and, except for HTTP errors, show the loading screen. A finished page clears the
 * retry and marks the page loaded. MainActivityTask reads these fields later to decide whether to
 * reload.
 */
package app.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melbera.sdisplay.MainActivity;

import app.check.NullChecks;

/**
 * Tracks main-frame load failures in MainActivity: pendingUrl holds the URL to retry and
 * reloadPending marks a retry as due.
 */
public final class MainWebViewClient extends WebViewClient {

    public final MainActivity activity;

    public MainWebViewClient(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        NullChecks.checkParameter(view, "view");
        NullChecks.checkParameter(url, "url");

        MainActivity mainActivity = this.activity;
        // This runs after every finished load, so a successful retry clears the pending state set
        // by the error callbacks.
        mainActivity.reloadPending = false;
        mainActivity.pendingUrl = null;
        mainActivity.isPageLoaded = true;
    }

    @Override
    public final void onPageStarted(
            WebView webView,
            final String str,
            Bitmap bitmap
    ) {
        NullChecks.checkParameter(webView, "view");
        NullChecks.checkParameter(str, "url");
        super.onPageStarted(webView, str, bitmap);

        MainActivity mainActivity = this.activity;

        // Network is checked as each page starts. When offline, the load is stopped and its URL
        // kept for retry, so no error page is shown.
        if (!mainActivity.isNetworkAvailable()) {
            mainActivity.pendingUrl = str;
            mainActivity.reloadPending = true;
            mainActivity.isPageLoaded = false;

            webView.stopLoading();
            mainActivity.showLoadingScreen("Waiting for internet...");
        }
    }

    @Override
    public final void onReceivedHttpError(
            WebView view,
            WebResourceRequest request,
            WebResourceResponse errorResponse
    ) {
        NullChecks.checkParameter(view, "view");
        NullChecks.checkParameter(request, "request");
        NullChecks.checkParameter(errorResponse, "errorResponse");

        // Only main-frame HTTP errors count. This path neither clears isPageLoaded nor shows the
        // loading screen, so the current page stays visible until a reload.
        if (request.isForMainFrame()) {
            String failedURL = request.getUrl().toString();
            MainActivity mainActivity = this.activity;
            mainActivity.pendingUrl = failedURL;
            mainActivity.reloadPending = true;
        }
    }

    @Override
    public final void onReceivedError(
            WebView view,
            WebResourceRequest request,
            WebResourceError error
    ) {
        NullChecks.checkParameter(view, "view");
        NullChecks.checkParameter(request, "request");
        NullChecks.checkParameter(error, "error");

        // Failures of subresources such as images are ignored; only the main document starts a
        // retry.
        if (request.isForMainFrame()) {
            String failedURL = request.getUrl().toString();
            MainActivity mainActivity = this.activity;
            mainActivity.pendingUrl = failedURL;
            mainActivity.reloadPending = true;
            mainActivity.isPageLoaded = false;

            mainActivity.showLoadingScreen("Waiting for internet...");
        }
    }

    @Override
    public final void onReceivedError(
            WebView view,
            int errorCode,
            String description,
            String failingURL
    ) {
        // This error callback has no request, so every error is treated as a main-frame failure
        // and failingURL is stored as given.
        NullChecks.checkParameter(view, "view");

        MainActivity mainActivity = this.activity;
        mainActivity.pendingUrl = failingURL;
        mainActivity.reloadPending = true;
        mainActivity.isPageLoaded = false;
        mainActivity.showLoadingScreen("Waiting for internet...");
    }

    @Override
    public final boolean shouldOverrideUrlLoading(
            WebView view,
            WebResourceRequest request
    ) {
        NullChecks.checkParameter(view, "view");
        NullChecks.checkParameter(request, "request");

        String url = request.getUrl().toString();
        NullChecks.checkValue(url, "request.url.toString()");

        // Returning true cancels the navigation while offline and keeps its URL for retry;
        // returning false lets the WebView load the URL itself.
        if (request.isForMainFrame()) {
            MainActivity mainActivity = this.activity;
            if (!mainActivity.isNetworkAvailable()) {
                mainActivity.pendingUrl = url;
                mainActivity.reloadPending = true;
                mainActivity.isPageLoaded = false;
                mainActivity.showLoadingScreen("Waiting for internet...");
                return true;
            }
        }

        return false;
    }


}
