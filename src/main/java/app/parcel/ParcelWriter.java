/*
 * Writes fields into an Android Parcel, each as a (size, id) header followed by its data, and
 * walks those headers within a frame to find a field. writeField reserves a zero size slot for
 * each field, records that slot's offset in positions, and fills it in when the next field starts.
 * The last field's size therefore stays zero until writeField is called again. createChild shares
 * the parent's parcel and caches and indents the prefix by two more spaces.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import app.collection.CacheMap;

public final class ParcelWriter extends ParcelBase {

    /**
     * Maps a field id to the parcel offset of its size slot, which writeField reads back to
     * backfill the size; a repeated id overwrites the earlier offset.
     */
    public final SparseIntArray positions = new SparseIntArray();

    public final Parcel parcel;

    public int position;
    public int nextFieldId;
    public int currentFieldId;
    public final int frameStart;
    public final int frameEnd;
    public final String prefix;

    public ParcelWriter(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new CacheMap(), new CacheMap(), new CacheMap());
    }

    public ParcelWriter(
            Parcel parcel,
            int position,
            int frameEnd,
            String prefix,
            CacheMap readCache,
            CacheMap writeCache,
            CacheMap typeCache) {

        super(readCache, writeCache, typeCache);

        // -1 marks that no field has been written or read yet; writeField checks currentFieldId <
        // 0 to skip the backfill on the first field.
        this.currentFieldId = -1;
        this.nextFieldId = -1;

        this.parcel = parcel;

        this.frameStart = position;
        this.position = position;
        this.frameEnd = frameEnd;

        this.prefix = prefix;
    }

    @Override
    public final ParcelWriter createChild() {
        // The child frame starts at the parcel's current position. Its end is the parent's frame
        // end if the parent has not advanced, else the parent's current position.
        return new ParcelWriter(
                parcel,
                this.parcel.dataPosition(),
                (this.position == frameStart) ? frameEnd : this.position,
                this.prefix + "  ",
                this.readCache,
                this.writeCache,
                this.typeCache
        );
    }

    // Walks the (size, id) field headers until the requested id is reached or passed.
    @Override
    public final boolean skipToField(int fieldId) {

        while (true) {
            if (this.position < this.frameEnd) {
                int thisFieldId = this.nextFieldId;

                if (thisFieldId != fieldId) {

                    // Ids are compared as decimal strings, not numerically. For example, id 10
                    // orders before id 9 because '1' sorts before '9', so the walk keeps going.
                    if (String.valueOf(thisFieldId).compareTo(String.valueOf(fieldId)) <= 0) {

                        Parcel parcel = this.parcel;
                        parcel.setDataPosition(position);

                        int fieldSize = parcel.readInt();
                        this.nextFieldId = parcel.readInt();

                        position += fieldSize;
                        continue;
                    }
                } else {
                    return true;
                }
            }
            // Reached at the frame end, or once the next id orders after the target; reports
            // whether the last header read carries the requested id.
            return this.nextFieldId == fieldId;
        }
    }

    // Backfills the size of the previous field, then writes the header of the new one.
    @Override
    public final void writeField(int fieldId) {
        int prevFieldId = this.currentFieldId;
        if (prevFieldId < 0) {
            this.currentFieldId = fieldId;
        } else {
            // Stores in the previous field's slot the byte distance from that slot to the current
            // position. With the slot at 100 and the head at 140, it writes 40, which includes the
            // 8-byte header.
            int dataPosition = positions.get(prevFieldId);
            int dataHeadPos = parcel.dataPosition();

            parcel.setDataPosition(dataPosition);
            parcel.writeInt(dataHeadPos - dataPosition);
            parcel.setDataPosition(dataHeadPos);

            this.currentFieldId = fieldId;
        }

        positions.put(fieldId, parcel.dataPosition());

        parcel.writeInt(0);
        parcel.writeInt(fieldId);
    }

}
