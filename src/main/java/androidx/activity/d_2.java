/*
 * Posted as a Runnable, it does one thing on run: it calls invoke on the owner of the
 * RetryScheduler it was given.
 */
package androidx.activity;

import app.webview.RetryScheduler;

/**
 * Runnable that calls a scheduler's owner back. kind 8, a RetryScheduler, is the only kind this
 * app posts.
 */
public final class d_2 implements Runnable {

    public final RetryScheduler target;

    public d_2(int kind, RetryScheduler target) {
        this.target = target;
    }

    @Override
    public final void run() {
        this.target.owner.invoke();
    }
}
