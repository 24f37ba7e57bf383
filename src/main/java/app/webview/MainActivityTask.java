/*
 * Runnable posted to the UI thread that acts on MainActivity according to an action code. Code 1
 * retries a pending load; every other code shows the waiting-for-internet loading screen. For code
 * 1 it first calls showWebViewIfReady. If a reload is pending and more than minDisplayMillis have
 * passed since startTime, it picks a URL, hides the loading container, shows the WebView, loads
 * the URL and clears the pending state.
 */
package app.webview;

import android.view.View;
import android.webkit.WebView;

import com.melbera.sdisplay.MainActivity;

import app.check.NullChecks;
import app.text.Strings;

public final class MainActivityTask implements Runnable {

    /**
     * Selects the branch in run. NetworkStateCallback posts 0 and 2 for the loading screen and 1
     * for the reload check.
     */
    public final int actionType;
    public final MainActivity activity;

    public MainActivityTask(MainActivity activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.actionType) {
            case 0: {
                MainActivity mainActivity = this.activity;
                NullChecks.checkParameter(mainActivity, "this$0");
                mainActivity.showLoadingScreen("Waiting for internet...");
                return;
            }
            case 1: {
                MainActivity mainActivity = this.activity;
                NullChecks.checkParameter(mainActivity, "this$0");
                MainActivity.showWebViewIfReady(mainActivity);
                // reloadPending is set by the web client when a main-frame load was deferred or
                // failed. Without it, nothing is reloaded.
                if (mainActivity.reloadPending) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Throttles retries. With minDisplayMillis at 3000, a callback 2000 ms after
                    // startTime does nothing, while one at 3500 ms reloads and resets startTime.
                    if (currentTimeMillis - mainActivity.startTime > mainActivity.minDisplayMillis) {
                        mainActivity.startTime = currentTimeMillis;
                        // Reload the pending URL, else the current page, else the home page.
                        String reloadUrl = mainActivity.pendingUrl;
                        // A pendingUrl that is null or blank falls through to the WebView's
                        // current URL.
                        if (reloadUrl != null && !Strings.isBlank(reloadUrl)) {
                            reloadUrl = mainActivity.pendingUrl;
                            // The field is read a second time, and a null here throws
                            // NullPointerException instead of loading.
                            if (reloadUrl == null) {
                                NullPointerException nullPointerException = new NullPointerException();
                                NullChecks.cleanStackTrace(nullPointerException);
                                throw nullPointerException;
                            }
                        } else {
                            WebView webView = mainActivity.webView;
                            // If webView has not been set, this path throws instead of reloading.
                            if (webView == null) {
                                NullChecks.throwUninitialized("webView");
                                throw null;
                            }
                            String url = webView.getUrl();
                            // A null or blank current URL, as before any page has loaded, falls
                            // back to homeUrl.
                            if (url == null || Strings.isBlank(url)) {
                                reloadUrl = mainActivity.homeUrl;
                            } else {
                                reloadUrl = webView.getUrl();
                                if (reloadUrl == null) {
                                    NullPointerException nullPointerException = new NullPointerException();
                                    NullChecks.cleanStackTrace(nullPointerException);
                                    throw nullPointerException;
                                }
                            }
                        }
                        View loadingContainer = mainActivity.loadingContainer;
                        if (loadingContainer == null) {
                            NullChecks.throwUninitialized("loadingContainer");
                            throw null;
                        }
                        // The loading screen is hidden before the WebView is shown.
                        loadingContainer.setVisibility(View.GONE);
                        WebView webView = mainActivity.webView;
                        if (webView == null) {
                            NullChecks.throwUninitialized("webView");
                            throw null;
                        }
                        webView.setVisibility(View.VISIBLE);
                        webView.loadUrl(reloadUrl);
                        // Clearing the pending state stops later capability callbacks from
                        // reloading again until the web client records a new failure.
                        mainActivity.reloadPending = false;
                        mainActivity.pendingUrl = null;
                        return;
                    }
                    // Inside the minimum display window the retry is skipped, and reloadPending
                    // stays set for a later callback.
                    return;
                }
                return;
            }
            default: {
                MainActivity mainActivity = this.activity;
                NullChecks.checkParameter(mainActivity, "this$0");
                mainActivity.showLoadingScreen("Waiting for internet...");
                return;
            }
        }
    }
}
