/*
 * Feeds connectivity changes into MainActivity. Each capability change recomputes hasInternet and
 * posts a MainActivityTask to the UI thread, and a lost network clears hasInternet. Loss of
 * internet shows the loading screen only while no page is loaded; regained internet posts the
 * reload check.
 */
package app.webview;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.melbera.sdisplay.MainActivity;

import app.check.NullChecks;
import app.text.Strings;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {

    public final MainActivity activity;

    public NetworkStateCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAvailable(Network network) {
        // Only checks for null; availability is acted on in onCapabilitiesChanged, where the
        // capabilities are known.
        NullChecks.checkParameter(network, "network");
    }

    @Override
    public final void onCapabilitiesChanged(
            Network network,
            NetworkCapabilities networkCapabilities
    ) {
        NullChecks.checkParameter(network, "network");
        NullChecks.checkParameter(networkCapabilities, "caps");

        MainActivity mainActivity = this.activity;

        boolean hasInternet =
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);

        boolean isValidated =
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

        // The emulator check is based only on brand, product and model name patterns.
        boolean isEmulator =
                Build.BRAND.startsWith("google") && Build.PRODUCT.startsWith("sdk")
                        || Strings.contains(Build.PRODUCT, "sdk_gphone")
                        || Strings.contains(Build.MODEL, "Emulator")
                        || Strings.contains(Build.PRODUCT, "emulator");

        // On emulators the internet capability alone counts; real devices also need validation.
        if (!isEmulator) {
            hasInternet = (hasInternet && isValidated);
        }

        mainActivity.hasInternet = hasInternet;

        // When offline with a page already shown, the page stays in place rather than being
        // replaced by the loading screen.
        if (!hasInternet) {
            if (!mainActivity.isPageLoaded) {
                mainActivity.runOnUiThread(new MainActivityTask(mainActivity, 0));
            }
        } else {
            mainActivity.runOnUiThread(new MainActivityTask(mainActivity, 1));
        }
    }

    @Override
    public final void onLost(Network network) {
        NullChecks.checkParameter(network, "network");

        MainActivity mainActivity = this.activity;
        mainActivity.hasInternet = false;

        if (!mainActivity.isPageLoaded) {
            // Code 2 runs the same loading-screen branch as code 0.
            mainActivity.runOnUiThread(new MainActivityTask(mainActivity, 2));
        }
    }
}
