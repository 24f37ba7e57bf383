// Stand-in for androidx.activity's ComponentActivity, which no registry reached here serves.
// MainActivity uses only android.app.Activity's members through it.
package androidx.activity;

import android.app.Activity;

/**
 * Adds nothing to Activity; androidx's ComponentActivity also supplies a Lifecycle and a
 * back-press dispatcher.
 */
public class ComponentActivity extends Activity {
}
