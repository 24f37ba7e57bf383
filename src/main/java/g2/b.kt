package g2

import android.os.Handler
import android.os.Looper
import android.view.Choreographer

abstract class b {
    companion object {
        @Volatile
        private var choreographer: Choreographer? = null

        init {
            // Wrap the main looper's async handler; any failure leaves no result
            val mainHandler: a_2? = try {
                a_2(a(Looper.getMainLooper()))
            } catch (e: Throwable) {
                null
            }
        }

        // Handler.createAsync is looked up reflectively
        @JvmStatic
        fun a(looper: Looper): Handler {
            // createAsync is static, hence the null receiver. If the method is missing, this
            // throws and the caller's catch yields null.
            return Handler::class.java.getDeclaredMethod(
                "createAsync",
                Looper::class.java
            ).invoke(null, looper) as Handler
        }
    }
}
