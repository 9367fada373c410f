package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * The keys of an ArrayStore.
 */
public final class KeySetView extends AbstractSet {
    public final ArrayStore store;

    public KeySetView(ArrayStore store) {
        this.store = store;
    }

    @Override
    public final Iterator iterator() {
        return new IndexedIterator(store, 0);
    }

    @Override
    public final int size() {
        return store.count;
    }
}
