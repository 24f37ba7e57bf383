/*
 * Checks that PlatformFactory picks CurrentProvider at the SDK level Robolectric runs. The first
 * assertion pins that level to 35.
 */
package app.platform

import app.provider.CurrentProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlatformFactoryTest {

    @Test
    fun sdk35GetsCurrentProvider() {
        assertEquals(35, SdkVersion.sdkInt)
        assertTrue(PlatformFactory().defaultProvider() is CurrentProvider)
    }
}
