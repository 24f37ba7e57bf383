/*
 * Tests expect a_2.a to return the shared a_2.a array for an empty collection and a copy of the
 * elements otherwise. They expect a_2.b to fill or replace the given array.
 */
package z

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test

class CollectionArrayTest {

    @Test
    fun toArrayGivesSharedEmptyArrayOrElements() {
        assertSame(a_2.a, a_2.a(emptyList<String>()))
        assertArrayEquals(arrayOf<Any?>("x", "y", "z"), a_2.a(listOf("x", "y", "z")))
    }

    @Test
    fun toTypedArrayFillsLargeEnoughArrayOrMakesNewOne() {
        val room = arrayOf<String?>("-", "-", "-", "-")
        assertSame(room, a_2.b(listOf("x", "y"), room))
        // As with Collection.toArray(T[]), the slot right after the last element becomes null, and
        // later slots keep their old value.
        assertArrayEquals(arrayOf("x", "y", null, "-"), room)

        val small = arrayOfNulls<String>(1)
        val grown = a_2.b(listOf("x", "y", "z"), small)
        assertNotSame(small, grown)
        // The grown array keeps the component type of the array passed in, String rather than
        // Object.
        assertSame(String::class.java, grown.javaClass.componentType)
        assertArrayEquals(arrayOf("x", "y", "z"), grown)
    }
}
