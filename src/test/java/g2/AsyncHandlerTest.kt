/*
 * Checks that g2.b.a builds a Handler on the looper it is given, that the handler marks its
 * messages asynchronous, and that they still run.
 */
package g2

import android.os.Looper
import android.os.Message
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AsyncHandlerTest {

    @Test
    fun mainLooperHandlerIsAsyncAndRunsPosts() {
        val handler = b.a(Looper.getMainLooper())
        assertSame(Looper.getMainLooper(), handler.looper)
        var ran = false
        val message = Message.obtain(handler) { ran = true }
        handler.sendMessage(message)
        // A handler created as asynchronous flags each message it enqueues, so the flag is set by
        // sendMessage, not by obtain.
        assertTrue(message.isAsynchronous)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ran)
    }
}
