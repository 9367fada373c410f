package unnamed;

import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * The values of an ArrayStore.
 */
public final class ValueCollection extends AbstractCollection {
    public final ArrayStore store;

    public ValueCollection(ArrayStore store) {
        this.store = store;
    }

    @Override
    public final Iterator iterator() {
        return new IndexedIterator(store, 1);
    }

    @Override
    public final int size() {
        // Reads the store's count live; the collection is a view of the store, not a copy.
        return store.count;
    }
}
