package g2

import android.os.Handler

/** Wraps the asynchronous main-thread Handler that g2.b builds. */
class a_2(@JvmField val a: Handler)
