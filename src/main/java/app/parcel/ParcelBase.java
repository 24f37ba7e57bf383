/*
 * Base for a reader or writer that walks one frame of versioned fields in a parcel. It holds three
 * caches that a frame and its child frames share.
 */
package app.parcel;

import app.collection.CacheMap;

/** A frame of versioned fields in a parcel: each field is a (size, id) header and its payload. */
public abstract class ParcelBase {

    protected final CacheMap readCache;
    protected final CacheMap writeCache;
    protected final CacheMap typeCache;

    /**
     * The maps are stored as given, not copied, so a child built from the same maps sees every
     * entry its parent adds.
     */
    public ParcelBase(CacheMap readCache, CacheMap writeCache, CacheMap typeCache) {
        this.readCache = readCache;
        this.writeCache = writeCache;
        this.typeCache = typeCache;
    }

    // A frame for a nested field, sharing this frame's caches.
    public abstract ParcelBase createChild();

    // Moves to the payload of fieldId; false when the frame holds no such field.
    public abstract boolean skipToField(int fieldId);

    // Starts a new field; its payload is written to the parcel next.
    public abstract void writeField(int fieldId);
}
