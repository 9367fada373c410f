package unnamed;

/**
 * A cursor over sections of a parcel, sharing three caches with the cursors forked from it.
 */
public abstract class ParcelCursorBase {
    public final ArrayStore first;
    public final ArrayStore second;
    public final ArrayStore third;

    public ParcelCursorBase(ArrayStore first, ArrayStore second, ArrayStore third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public abstract ParcelCursorBase fork();

    public abstract boolean findTag(int tag);

    public abstract void beginSection(int tag);
}
