package app.collection;

import java.util.HashMap;

/** A cache shared by a parcel frame and the child frames created from it. */
public final class CacheMap extends HashMap<String, Object> {
}
