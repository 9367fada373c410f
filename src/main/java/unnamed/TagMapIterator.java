package unnamed;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The entries of an ArrayStore, in index order.
 */
public final class TagMapIterator implements Iterator {
    public final ArrayStore store;
    /**
     * Next index to return, starting at 0.
     */
    public int index;

    public TagMapIterator(ArrayStore store) {
        this.store = store;
    }

    @Override
    public final boolean hasNext() {
        // Reads count on every call, so the iterator follows the store's current size.
        return index < store.count;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int i = index++;
        // A new immutable entry each time; setValue on it throws and never writes to the store.
        return new AbstractMap.SimpleImmutableEntry(store.keyAt(i), store.valueAt(i));
    }
}
