/*
 * Robolectric tests for ParcelWriter's field framing. Fields written with writeField are found
 * again by skipToField in ascending id order, each followed by its payload read straight from the
 * parcel. A child frame written as one field's payload can be read by a nested reader, and the
 * outer reader then resumes past it. Writer and reader share one Parcel and its single data
 * position.
 */
package app.parcel

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParcelWriterTest {

    /**
     * Rewinds the shared position to 0, so a reader over the same parcel starts at the first
     * header the writer put there.
     */
    private fun reader(parcel: Parcel): ParcelWriter {
        parcel.setDataPosition(0)
        return ParcelWriter(parcel)
    }

    @Test
    fun writtenFieldsAreFoundAndReadBack() {
        val parcel = Parcel.obtain()
        val writer = ParcelWriter(parcel)
        writer.writeField(1)
        parcel.writeInt(11)
        writer.writeField(3)
        parcel.writeString("three")
        writer.writeField(5)
        parcel.writeLong(55L)

        val reader = reader(parcel)
        assertTrue(reader.skipToField(1))
        assertEquals(11, parcel.readInt())
        // The failed lookup must not consume field 3's header, since the next call still finds
        // field 3.
        assertFalse("2 sorts before the next header, 3", reader.skipToField(2))
        assertTrue(reader.skipToField(3))
        assertEquals("three", parcel.readString())
        assertTrue(reader.skipToField(5))
        assertEquals(55L, parcel.readLong())
        parcel.recycle()
    }

    @Test
    fun childReadsNestedFrameAtCurrentPosition() {
        val parcel = Parcel.obtain()
        val writer = ParcelWriter(parcel)
        writer.writeField(1)
        // The child's fields 1 and 2 become the payload of the outer field 1, so the outer field 2
        // header comes after them.
        val child = writer.createChild()
        child.writeField(1)
        parcel.writeInt(7)
        child.writeField(2)
        parcel.writeInt(8)
        writer.writeField(2)
        parcel.writeInt(9)

        val reader = reader(parcel)
        assertTrue(reader.skipToField(1))
        val nested = reader.createChild()
        // The nested frame passes its own field 1 (value 7) to reach 2. The outer reader must then
        // step past the rest of field 1's payload to find its own field 2, which holds 9.
        assertTrue(nested.skipToField(2))
        assertEquals(8, parcel.readInt())
        assertTrue(reader.skipToField(2))
        assertEquals(9, parcel.readInt())
        parcel.recycle()
    }
}
