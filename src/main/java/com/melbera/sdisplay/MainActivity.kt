/*
 * Hosts a full-screen WebView and keeps a loading screen in front of it until three conditions
 * hold together: the minimum-display timer posted in onCreate has fired, hasInternet is true, and
 * isNetworkAvailable reports a connection. Each call to showWebViewIfReady checks those flags.
 * When they all hold, it hides the loading container, shows the WebView, loads homeUrl and sets
 * isPageLoaded, so later calls return early. The WebView client, the network callback and the
 * timer all receive this activity, and the @JvmField flags let other classes read and write that
 * shared state directly. Network registration in onCreate must happen before any availability
 * check, and onDestroy undoes it.
 */
package com.melbera.sdisplay

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.emoji2.text.l
import app.webview.MainWebViewClient
import app.webview.NetworkStateCallback
import app.webview.RetryScheduler
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

class MainActivity : ComponentActivity() {

    /**
     * These three views are assigned in onCreate before showLoadingScreen runs; reading them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var webView: WebView
    lateinit var loadingContainer: LinearLayout
    lateinit var loadingText: TextView
    /**
     * Set once homeUrl has been loaded; while it is true, showWebViewIfReady returns at once.
     */
    @JvmField
    var isPageLoaded = false
    /**
     * Becomes true only in the callback of the minimum-display timer posted in onCreate.
     */
    var timerElapsed = false
    /**
     * Nothing in this class sets this flag, so the loading screen stays until another class sets
     * it true and showWebViewIfReady runs again.
     */
    @JvmField
    var hasInternet = false
    var loadingTimer: RetryScheduler? = null

    companion object {
        const val NO_FLAG = 0

        @JvmStatic
        fun showWebViewIfReady(activity: MainActivity) {
            // This runs before the flag checks, so every call pays for the availability check,
            // including its possible blocking wait.
            val networkAvailable = activity.isNetworkAvailable()

            // Any one failing condition keeps the loading screen. For example, if the timer has
            // fired and hasInternet is true but there is no active network, the method returns
            // here and waits for a later call.
            if (!networkAvailable || !activity.timerElapsed || !activity.hasInternet || activity.isPageLoaded) {
                return
            }

            Log.d("MainActivity", "showWebView: Hiding loading screen and showing WebView. isPageLoaded was: ${activity.isPageLoaded}")
            activity.loadingContainer.visibility = View.GONE
            activity.webView.visibility = View.VISIBLE
            if (!activity.isPageLoaded) {
                activity.webView.loadUrl(activity.homeUrl)
                activity.isPageLoaded = true
            }
        }
    }

    /**
     * Assigned in registerNetworkCallback; isNetworkAvailable and onDestroy depend on that having
     * run first.
     */
    lateinit var connectivityManager: ConnectivityManager
    @JvmField
    var reloadPending = false
    @JvmField
    var startTime = 0L
    @JvmField
    val minDisplayMillis = 1500L

    @JvmField
    var pendingUrl: String? = null

    @JvmField
    val homeUrl = "https://app.signage.example"
    val robotsUrl = "https://app.signage.example/robots.txt"

    /**
     * Built with this activity at construction time, registered as the default-network callback in
     * onCreate and unregistered in onDestroy.
     */
    val networkCallback = NetworkStateCallback(this)

    fun hideSystemUi() {
        val decor = window.decorView
        @Suppress("DEPRECATION")
        decor.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    fun isNetworkAvailable(): Boolean {
        // With no active network or no capability record, the method answers false without
        // starting a thread.
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false

        if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        ) {
            return true
        }

        // Not validated by the system: probe on a background thread and wait for the result
        val isOnline = Ref.BooleanRef()
        // The calling thread blocks on this latch, so a call from the main thread stalls the UI
        // for up to three seconds.
        val latch = CountDownLatch(1)
        Thread(l(isOnline, this, latch, 1)).start()
        // The wait is bounded by the probe's 3 s connect timeout; a probe that has not answered by
        // then counts as offline.
        latch.await(3, TimeUnit.SECONDS)
        // This reads whatever the worker has stored by now; isOnline starts false, and a write
        // that arrives after the wait is not seen by this call.
        return isOnline.element
    }


    fun showLoadingScreen(message: String?) {
        // Helper to show the loading screen
        Log.d("MainActivity", "showLoadingScreen: Showing loading screen with message: '$message'")
        loadingText.text = message
        loadingContainer.visibility = View.VISIBLE
        webView.visibility = View.GONE
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_layout)
        Log.d("MainActivity", "onCreate: Activity starting.")

        loadingContainer = findViewById(R.id.loading_container)
        loadingText = findViewById(R.id.loading_text)

        webView = findViewById(R.id.webview)

        // The view lookups above must come first because this helper writes to all three lateinit
        // views.
        showLoadingScreen("Loading...")

        hideSystemUi()
        actionBar?.hide()
        // Together with LOAD_NO_CACHE below, this makes each load fetch from the network rather
        // than from a stored copy.
        webView.clearCache(true)

        val settings = webView.settings
        settings.apply {
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            javaScriptEnabled = true
            domStorageEnabled = true
            // Lets media on the page start playing without a user touch.
            mediaPlaybackRequiresUserGesture = false
            cacheMode = WebSettings.LOAD_NO_CACHE
            loadsImagesAutomatically = true
            javaScriptCanOpenWindowsAutomatically = true
            allowContentAccess = true
            loadWithOverviewMode = true
            builtInZoomControls = false
            // Zoom is switched off and text scaling fixed at 100 percent so the page keeps a fixed
            // scale.
            setSupportZoom(false)
            setTextZoom(100)
            displayZoomControls = false
            allowFileAccess = true
            useWideViewPort = true
            minimumFontSize = 0
            minimumLogicalFontSize = 0
        }

        webView.webViewClient = MainWebViewClient(this)
        webView.webChromeClient = WebChromeClient()
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // This must run before the timer is posted, because the timer's callback reaches
        // isNetworkAvailable, which reads connectivityManager.
        registerNetworkCallback()

        Log.d("MainActivity", "onCreate: Starting 3-second minimum display timer for loading screen.")
        // The block passed here marks the timer as elapsed and tries the reveal again. If other
        // conditions are still unmet then, the loading screen stays until some other caller
        // invokes showWebViewIfReady.
        val timer = RetryScheduler {
            timerElapsed = true
            showWebViewIfReady(this)
        }
        loadingTimer = timer
        timer.handler.postDelayed(timer.retryRunnable, timer.timeoutMs)  // minimum display time
    }


    private fun registerNetworkCallback() {
        Log.d("MainActivity", "registerNetworkCallback: Registering network listener.")
        connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so the system stops holding a callback that
        // references this destroyed activity.
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }



    override fun onResume() {
        super.onResume()
        // The immersive flags are applied again here and when focus returns, because the system
        // can show the bars again while the activity is away or a dialog holds focus.
        hideSystemUi()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUi()
        }
    }
}
