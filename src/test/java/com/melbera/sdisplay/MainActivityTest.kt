/*
 * Robolectric tests that drive MainActivity through its lifecycle and through the network and
 * WebView callbacks it installs. Each test starts from a freshly set-up activity. It feeds fake
 * capability changes to the callbacks the activity registered with the shadow ConnectivityManager,
 * and fake errors and navigations to the WebViewClient on its WebView. The paused main looper is
 * advanced by hand, so the 2 s start timer fires only when a test idles that long. Assertions read
 * the activity's state (pendingUrl, reloadPending, timerElapsed, isPageLoaded, loading text) and
 * the shadow WebView's last loaded URL.
 */
@file:Suppress("DEPRECATION")

package com.melbera.sdisplay

import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebViewClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    /**
     * These are the six flags the activity must set on the decor view. Tests mask with them so
     * other bits the system sets don't affect the result.
     */
    private val immersive = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
        View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

    @Before
    fun launch() {
        // setup() runs create, start, resume and makes the activity visible. So the network
        // callback is registered and the start timer posted, but not yet run, before each test
        // body.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
    }

    private fun connectivity() = shadowOf(activity.connectivityManager)

    // Reports the active network with these capabilities to the registered callback.
    private fun report(vararg capabilities: Int) {
        // The capabilities are stored on the shadow manager as well, so code that queries the
        // manager afterwards sees the same set the callback was given.
        val network = activity.connectivityManager.activeNetwork!!
        val caps = ShadowNetworkCapabilities.newInstance()
        capabilities.forEach { shadowOf(caps).addCapability(it) }
        connectivity().setNetworkCapabilities(network, caps)
        connectivity().networkCallbacks.forEach { it.onCapabilitiesChanged(network, caps) }
        // Idling for zero time runs what the callbacks posted to the main thread without letting
        // the 2 s timer fire.
        idle(Duration.ZERO)
    }

    /**
     * INTERNET without VALIDATED leaves the activity showing its waiting text, so both are needed
     * for a usable network.
     */
    private fun reportUsable() = report(NET_CAPABILITY_INTERNET, NET_CAPABILITY_VALIDATED)

    private fun idle(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    private fun lastLoaded() = shadowOf(activity.webView).lastLoadedUrl

    /**
     * The loading screen counts as shown only when its container is visible and the WebView is
     * GONE.
     */
    private fun loadingShown() = activity.loadingContainer.visibility == View.VISIBLE &&
        activity.webView.visibility == View.GONE

    /**
     * A minimal main-frame GET, the kind of request the activity's error and navigation handlers
     * act on.
     */
    private fun mainFrame(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * Sends a host-lookup failure through the client the activity put on the WebView, the same
     * path a failed load takes.
     */
    private fun failMainFrame(url: String) {
        val error = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "host lookup"
        }
        shadowOf(activity.webView).webViewClient.onReceivedError(activity.webView, mainFrame(url), error)
    }

    @Test
    fun startShowsLoadingScreenAndPostsTimer() {
        assertTrue(loadingShown())
        assertEquals("Loading...", activity.loadingText.text.toString())
        // The masked compare passes when all six immersive bits are set, whatever else the decor
        // view carries.
        assertEquals(immersive, activity.window.decorView.systemUiVisibility and immersive)
        assertTrue(connectivity().networkCallbacks.contains(activity.networkCallback))
        assertFalse(activity.timerElapsed)
        // Idling exactly 2000 ms is enough for the timer to run, so its delay is at most 2 s.
        idle(Duration.ofMillis(2000))
        assertTrue(activity.timerElapsed)
    }

    @Test
    fun launchLoadsHomeUrl() {
        reportUsable()
        assertNull("the page waits for the 2 s timer", lastLoaded())
        // The page loads only after both the usable network and the elapsed timer; here the timer
        // comes second.
        idle(Duration.ofMillis(2000))
        assertFalse(loadingShown())
        assertEquals(View.VISIBLE, activity.webView.visibility)
        assertEquals(activity.homeUrl, lastLoaded())

        // about:blank marks the current URL, so a repeated home load would show up in lastLoaded.
        activity.webView.loadUrl("about:blank")
        reportUsable()
        MainActivity.showWebViewIfReady(activity)
        assertEquals("a second trigger loads nothing", "about:blank", lastLoaded())
    }

    @Test
    fun offlineScreenShowsOnlyBeforeThePageLoads() {
        // Internet without validation keeps the loading screen and switches its text to the
        // waiting message.
        report(NET_CAPABILITY_INTERNET)
        assertTrue(loadingShown())
        assertEquals("Waiting for internet...", activity.loadingText.text.toString())

        // Resetting the text first proves that onLost itself writes the waiting message.
        activity.loadingText.text = "Loading..."
        connectivity().networkCallbacks.forEach { it.onLost(activity.connectivityManager.activeNetwork!!) }
        idle(Duration.ZERO)
        assertEquals("Waiting for internet...", activity.loadingText.text.toString())

        // Once the page has been shown (usable network, then 2 s), losing validation and then the
        // network must leave the WebView visible.
        reportUsable()
        idle(Duration.ofMillis(2000))
        report(NET_CAPABILITY_INTERNET)
        connectivity().networkCallbacks.forEach { it.onLost(activity.connectivityManager.activeNetwork!!) }
        idle(Duration.ZERO)
        assertFalse(loadingShown())
    }

    @Test
    fun probeReportsOfflineWhenRobotsUrlDoesNotAnswer() {
        // Only INTERNET is reported, so the result comes from the robotsUrl probe, which gets no
        // answer here and reports false.
        report(NET_CAPABILITY_INTERNET)
        val start = System.nanoTime()
        assertFalse(activity.isNetworkAvailable())
        // Ten seconds covers the probe's 3 s connect and 3 s read timeouts with room to spare.
        assertTrue(Duration.ofNanos(System.nanoTime() - start) < Duration.ofSeconds(10))

        // A probe stalled before its connect timeout applies still ends offline within the wait's bound.
        val stall = CountDownLatch(1)
        val previous = ProxySelector.getDefault()
        ProxySelector.setDefault(object : ProxySelector() {
            // Every proxy lookup blocks for up to 8 s before a socket is opened, so neither of the
            // probe's socket timeouts applies.
            override fun select(uri: URI?): List<Proxy> = listOf(Proxy.NO_PROXY).also { stall.await(8, TimeUnit.SECONDS) }
            override fun connectFailed(uri: URI?, address: SocketAddress?, e: IOException?) {}
        })
        try {
            val stalledStart = System.nanoTime()
            assertFalse(activity.isNetworkAvailable())
            // Five seconds is under the 8 s stall, so passing shows the activity gives up waiting
            // on the probe and reports offline.
            assertTrue(Duration.ofNanos(System.nanoTime() - stalledStart) < Duration.ofSeconds(5))
        } finally {
            // Releasing the latch frees the probe thread still blocked in select. Restoring the
            // old selector keeps other tests unaffected.
            stall.countDown()
            ProxySelector.setDefault(previous)
        }
    }

    @Test
    fun failedMainFrameIsReloadedOnceNetworkReturns() {
        // A failed main-frame load with no usable network shows the waiting screen and keeps the
        // failed URL to retry.
        failMainFrame("https://app.signage.example/a")
        assertTrue(loadingShown())
        assertEquals("Waiting for internet...", activity.loadingText.text.toString())

        // The retry runs inside the usable report without waiting for the 2 s timer, and it clears
        // both pending fields.
        reportUsable()
        assertEquals("https://app.signage.example/a", lastLoaded())
        assertFalse(loadingShown())
        assertNull(activity.pendingUrl)
        assertFalse(activity.reloadPending)

        // A second report inside minDisplayMillis keeps the retry due but loads nothing.
        failMainFrame("https://app.signage.example/b")
        reportUsable()
        assertEquals("https://app.signage.example/a", lastLoaded())
        assertEquals("https://app.signage.example/b", activity.pendingUrl)
        assertTrue(activity.reloadPending)
    }

    @Test
    fun blankPendingUrlFallsBackToCurrentPageThenHomeUrl() {
        val client = shadowOf(activity.webView).webViewClient
        // This is the four-argument onReceivedError with an empty failing URL; with nothing loaded
        // yet, the retry goes to homeUrl.
        client.onReceivedError(activity.webView, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", "")
        reportUsable()
        assertEquals(activity.homeUrl, lastLoaded())

        activity.webView.loadUrl("https://app.signage.example/current")
        // Zeroing startTime puts the last load far in the past, so the minimum display time no
        // longer holds back the next retry.
        activity.startTime = 0L
        // A URL of only a space is treated like an empty one, so the retry reloads the page the
        // WebView is showing.
        client.onReceivedError(activity.webView, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", " ")
        reportUsable()
        assertEquals("https://app.signage.example/current", lastLoaded())
        assertFalse(activity.reloadPending)
    }

    @Test
    fun httpErrorOnlyMarksRetryAndFinishedPageCancelsIt() {
        val client = shadowOf(activity.webView).webViewClient
        val response = WebResourceResponse("text/html", "utf-8", 503, "Unavailable", emptyMap(), null)
        // A 503 on the main frame records the URL for retry but leaves the loading text as it was.
        client.onReceivedHttpError(activity.webView, mainFrame("https://app.signage.example/c"), response)
        assertEquals("https://app.signage.example/c", activity.pendingUrl)
        assertEquals("Loading...", activity.loadingText.text.toString())

        failMainFrame("https://app.signage.example/a")
        // onPageFinished marks the page loaded. After that, a usable report loads nothing, not
        // even the pending URL.
        client.onPageFinished(activity.webView, "https://app.signage.example/a")
        assertTrue(activity.isPageLoaded)
        reportUsable()
        assertNull(lastLoaded())
    }

    @Test
    fun offlineNavigationIsDeferred() {
        val client = shadowOf(activity.webView).webViewClient
        // While offline, returning true cancels the navigation, and its URL becomes the pending
        // one.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, mainFrame("https://app.signage.example/d")))
        assertEquals("https://app.signage.example/d", activity.pendingUrl)
        assertTrue(loadingShown())

        reportUsable()
        // With a usable network, the navigation is left to the WebView.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, mainFrame("https://app.signage.example/e")))
    }

    @Test
    fun resumeAndFocusReapplyImmersiveFlagsAndDestroyUnregisters() {
        val decor = activity.window.decorView
        decor.systemUiVisibility = 0
        // Pausing and resuming must reapply the flags cleared just above.
        controller.pause().resume()
        assertEquals(immersive, decor.systemUiVisibility and immersive)

        decor.systemUiVisibility = 0
        // Losing focus leaves the flags untouched; only regaining focus reapplies them.
        activity.onWindowFocusChanged(false)
        assertEquals(0, decor.systemUiVisibility and immersive)
        activity.onWindowFocusChanged(true)
        assertEquals(immersive, decor.systemUiVisibility and immersive)

        // Destroying the activity must unregister its network callback, so none is left on the
        // manager.
        controller.pause().stop().destroy()
        assertTrue(connectivity().networkCallbacks.isEmpty())
    }
}
