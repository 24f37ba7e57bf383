/*
 * Runs one reachability probe off the main thread. It requests the activity's robotsUrl and writes
 * true into the shared BooleanRef only for an HTTP 200, and false for any other status or any
 * exception. The caller creates the ref and the latch and hands both in, then reads the ref once
 * the latch is released.
 */
package androidx.emoji2.text;

import com.melbera.sdisplay.MainActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import kotlin.jvm.internal.Ref;

/**
 * The internet probe that MainActivity.isNetworkAvailable starts on its own thread: online only
 * when robotsUrl answers HTTP 200. kind 1, this probe, is the only kind this app starts.
 */
public final class l implements Runnable {

    public final Ref.BooleanRef isOnline;
    public final MainActivity activity;
    public final CountDownLatch latch;

    public l(Ref.BooleanRef isOnline, MainActivity activity, CountDownLatch latch, int kind) {
        this.isOnline = isOnline;
        this.activity = activity;
        this.latch = latch;
    }

    @Override
    public final void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(this.activity.getRobotsUrl()).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            // getResponseCode is what sends the request, and only an exact 200 counts as online: a
            // 204 or a 503, for example, gives false.
            this.isOnline.element = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            // A malformed URL, a DNS failure, a timeout, or a non-HTTP URL whose connection fails
            // the cast above all land here and read as offline.
            this.isOnline.element = false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Counted down in every case, so the waiting thread goes on as soon as the probe ends.
            this.latch.countDown();
        }
    }
}
