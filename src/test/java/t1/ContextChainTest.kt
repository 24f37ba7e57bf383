/*
 * Builds chains of d_2 from three elements, each under its own key, and checks lookup, fold order,
 * toString, minusKey and equality on them.
 */
package t1

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class ContextChainTest {

    private class Name(val name: String, key: CoroutineContext.Key<Name>) : AbstractCoroutineContextElement(key) {
        override fun toString() = name
    }

    private object KeyA : CoroutineContext.Key<Name>
    private object KeyB : CoroutineContext.Key<Name>
    private object KeyC : CoroutineContext.Key<Name>

    private val a = Name("A", KeyA)
    private val b = Name("B", KeyB)
    private val c = Name("C", KeyC)

    @Test
    fun getAndFoldWalkTheChain() {
        val chain = d_2(c, d_2(b, a))
        assertSame(a, chain[KeyA])
        assertSame(c, chain[KeyC])
        /**
         * Folding from "" yields "ABC", so elements come out innermost first: a, then b, then c.
         */
        assertEquals("ABC", chain.fold("") { acc, element -> acc + element })
        assertEquals("[A, B]", d_2(b, a).toString())
    }

    @Test
    fun minusKeyDropsOneElement() {
        // Removing one of two elements is expected to give back the bare remaining element, not a
        // one-element chain.
        assertSame(a, d_2(b, a).minusKey(KeyB))
        assertSame(b, d_2(b, a).minusKey(KeyA))
        val rest = d_2(c, d_2(b, a)).minusKey(KeyB)
        // Removing the middle element is expected to relink c directly onto a.
        assertEquals(d_2(c, a), rest)
        assertNull(rest[KeyB])
    }

    @Test
    fun equalsIgnoresOrderButNotSize() {
        // The same three elements nested in another order are expected to be equal with equal hash
        // codes. A chain with one more element is not equal.
        assertEquals(d_2(c, d_2(b, a)), d_2(a, d_2(c, b)))
        assertEquals(d_2(c, d_2(b, a)).hashCode(), d_2(a, d_2(c, b)).hashCode())
        assertNotEquals(d_2(b, a), d_2(c, d_2(b, a)))
    }
}
