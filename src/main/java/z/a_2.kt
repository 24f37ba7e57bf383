/*
 * Copies a collection's elements into arrays without trusting the reported size to stay the same
 * during iteration. Function a returns an Object array. Function b fills a caller-supplied typed
 * array, or a new array of the same component type. Both start from the reported size, grow by
 * half when more elements arrive and trim or mark the end when fewer do.
 */
package z

import java.util.Arrays

object a_2 {
    /**
     * Shared zero-length result returned for empty collections instead of allocating a new array.
     */
    @JvmField
    val a: Array<Any?> = emptyArray()

    @JvmStatic
    fun a(collection: Collection<*>): Array<Any?> {
        val size = collection.size
        if (size == 0) {
            return a
        }
        val itr = collection.iterator()
        // The reported size and the iterator can disagree if the collection changes meanwhile; an
        // iterator that is already exhausted wins.
        if (!itr.hasNext()) {
            return a
        }
        var r = arrayOfNulls<Any>(size)
        var i = 0
        while (true) {
            r[i++] = itr.next()
            if (i >= r.size) {
                if (!itr.hasNext()) return r
                // Grow by half, capped just below Int.MAX_VALUE
                val cap: Int = (i * 3 + 1) ushr 1
                // For i = 4 the new capacity is 13 ushr 1 = 6. Only when i * 3 + 1 overflows does
                // cap fall to i or below, and then the array jumps straight to the limit.
                if (cap <= i) {
                    if (i >= 2147483645) throw OutOfMemoryError()
                    r = Arrays.copyOf(r, 2147483645)
                } else {
                    r = Arrays.copyOf(r, cap)
                }
            } else if (!itr.hasNext()) {
                // When fewer elements arrive than were reported, the result is trimmed to the i
                // elements actually read.
                return Arrays.copyOf(r, i)
            }
        }
    }

    @JvmStatic
    fun <T> b(collection: Collection<*>, a: Array<T?>): Array<T?> {
        val size = collection.size
        if (size == 0) {
            // The null in slot 0 tells the caller that no elements follow.
            if (a.isNotEmpty()) a[0] = null
            return a
        }
        val itr = collection.iterator()
        if (!itr.hasNext()) {
            if (a.isNotEmpty()) a[0] = null
            return a
        }
        var r: Array<T?>
        // A large enough caller array is filled in place; otherwise a new array keeps the caller's
        // runtime component type.
        if (size <= a.size) {
            r = a
        } else {
            @Suppress("UNCHECKED_CAST")
            r = (java.lang.reflect.Array.newInstance(
                a.javaClass.componentType!!,
                size
            ) as Array<T?>)
        }
        var i = 0
        while (true) {
            @Suppress("UNCHECKED_CAST")
            r[i++] = itr.next() as T
            if (i >= r.size) {
                if (!itr.hasNext()) return r
                // Grow by half, capped just below Int.MAX_VALUE
                var cap: Int = (i * 3 + 1) ushr 1
                if (cap <= i) {
                    if (i >= 2147483645) throw OutOfMemoryError()
                    cap = 2147483645
                }
                r = Arrays.copyOf(r, cap)
            } else if (!itr.hasNext()) {
                // When the caller's array has room to spare, the slot right after the last element
                // is set to null to mark the end; a new or grown array is trimmed to i instead.
                if (r === a) {
                    a[i] = null
                } else {
                    r = Arrays.copyOf(r, i)
                }
                return r
            }
        }
    }
}
