package androidx.activity;

import app.webview.RetryScheduler;

/**
 * Runnable that calls a scheduler's owner back. kind 8, a RetryScheduler, is the only kind this
 * app posts.
 */
public final class d_2 implements Runnable {

    public final Object target;

    public d_2(int kind, Object target) {
        this.target = target;
    }

    @Override
    public final void run() {
        ((RetryScheduler) this.target).owner.invoke();
    }
}
