/*
 * One method with no arguments and no result, so a Kotlin lambda can implement it.
 */
package app.callback;

/** Called back when a scheduled task runs. */
public interface Callback {

    void invoke();
}
