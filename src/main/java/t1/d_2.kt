/*
 * Implements a coroutine context as a left-nested chain of nodes. Each node holds one element in b
 * and everything added before it in a, and the leftmost end is a plain element. Lookups scan from
 * the newest element leftwards, fold and toString run from the oldest, and minusKey rebuilds only
 * the nodes in front of the removed element.
 */
package t1

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class d_2(
    element: CoroutineContext.Element,
    left: CoroutineContext
) : Serializable, CoroutineContext {

    @JvmField
    val a: CoroutineContext = left

    @JvmField
    val b: CoroutineContext.Element = element

    /**
     * Example: for d_2(C, d_2(B, A)), get checks C, then B, then delegates to A's own get and
     * returns the first match or null.
     */
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var context: d_2 = this
        while (true) {
            val element: E? = context.b.get(key)
            if (element != null) {
                return element
            }
            val left: CoroutineContext = context.a
            if (left !is d_2) {
                return left.get(key)
            }
            context = left
        }
    }

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R {
        // Recursing into a first gives oldest-first order: that same chain folds as
        // op(op(op(initial, A), B), C).
        return operation(a.fold(initial, operation), b)
    }

    /**
     * Removing B's key from d_2(C, d_2(B, A)): the inner node matches and returns A, which differs
     * from the old left, so the result is d_2(C, A). A key that is absent returns this unchanged.
     */
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        if (b[key] != null) {
            return a
        }
        val newLeft = a.minusKey(key)
        return when {
            newLeft === a -> this
            // If only b is left, the element itself is returned instead of a node with an empty
            // left side.
            newLeft === EmptyCoroutineContext -> b
            else -> d_2(b, newLeft)
        }
    }

    override fun hashCode(): Int {
        // Applied down the chain, this sums every element's hash, so the result does not depend on
        // order, which matches equals below.
        return a.hashCode() + b.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is d_2) return false

        // Count the elements of both chains; a chain of one node holds two elements
        var otherSize = 2
        var otherContext: d_2 = other
        while (true) {
            otherContext = otherContext.a as? d_2 ?: break
            otherSize++
        }

        var thisSize = 2
        var thisContext: d_2 = this
        while (true) {
            thisContext = thisContext.a as? d_2 ?: break
            thisSize++
        }

        // Equal counts matter because the loop below only checks that this chain's elements exist
        // in other, not the reverse.
        if (otherSize != thisSize) return false

        // Every element of this chain must be found in the other context
        var context: d_2 = this
        while (true) {
            if (other[context.b.key] != context.b) return false
            val left = context.a
            if (left !is d_2) {
                // The leftmost end is treated as an element; the cast assumes every chain ends in
                // one.
                left as CoroutineContext.Element
                return other[left.key] == left
            }
            context = left
        }
    }

    override fun toString(): String {
        // Elements are joined with ", " in oldest-first order, giving for example [A, B, C].
        return "[" + fold("") { acc, element ->
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        } + "]"
    }
}
