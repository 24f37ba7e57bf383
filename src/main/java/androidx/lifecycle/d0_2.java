package androidx.lifecycle;

import app.callback.Callback;

/** The callback that MainActivity hands to RetryScheduler as a lambda. */
public interface d0_2 extends Callback {
}
