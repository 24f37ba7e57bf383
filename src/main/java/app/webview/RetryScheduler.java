/*
 * Bundles a Handler on the main looper, a runnable built from code 8 and this scheduler, the owner
 * Callback and a fixed 2000 ms timeout.
 */
package app.webview;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.d0_2;

import app.callback.Callback;

public final class RetryScheduler {

    public final Handler handler;
    public final androidx.activity.d_2 retryRunnable;
    public final long timeoutMs = 2000L; // 2 seconds

    public final Callback owner;

    public RetryScheduler(d0_2 context) {
        this.owner = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.retryRunnable = new androidx.activity.d_2(8, this);
    }

}
