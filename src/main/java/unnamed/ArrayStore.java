/*
 * Implements java.util.Map over two parallel arrays: hashes keeps key hash codes in ascending
 * order, and keyValues stores each key next to its value. A lookup binary-searches the hash, then
 * scans the neighbouring slots that hold the same hash to resolve collisions. put, removeAt and
 * putAll grow, shift or shrink both arrays together and keep count as the number of live pairs.
 * The index-based accessors (keyAt, valueAt, setValueAt, removeAt) take the position that
 * indexOfKey returns. The entry, key and value views are built on first request and cached in
 * fields. put, removeAt and putAll compare count with a snapshot and throw
 * ConcurrentModificationException if it changed under them.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Map;
import java.util.Set;

public final class ArrayStore implements java.util.Map {
    // Sorted key hashes; keyValues holds each key at 2*i and its value at 2*i+1.
    public int[] hashes = Constants.EMPTY_HASHES;
    public Object[] keyValues = Constants.EMPTY_OBJECTS;
    /**
     * Number of live pairs. Only the first count hashes and the first 2*count slots of keyValues
     * are meaningful; anything past them is spare capacity.
     */
    public int count;
    /**
     * These three views are created on the first call to values(), entrySet() or keySet() and
     * reused after that.
     */
    public ValueCollection valuesView;
    public ListAsSet entrySetView;
    public KeySetView keySetView;

    /**
     * Linear scan over the value slots only (1, 3, 5, ...) up to 2*count. slot >> 1 turns a slot
     * into a pair index, e.g. slot 5 gives index 2. A null value is matched by identity and others
     * by value.equals, so the lowest matching index wins and -1 means absent.
     */
    public final int indexOfValue(Object value) {
        int end = this.count * 2;
        Object[] pairs = this.keyValues;
        if (value == null) {
            for (int slot = 1; slot < end; slot += 2) {
                if (pairs[slot] == null) {
                    return slot >> 1;
                }
            }
            return -1;
        }
        for (int slot = 1; slot < end; slot += 2) {
            if (value.equals(pairs[slot])) {
                return slot >> 1;
            }
        }
        return -1;
    }

    @Override // java.util.Map
    public final boolean containsValue(Object value) {
        return hasValue(value);
    }

    public final boolean hasKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public final boolean hasValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    /**
     * A null key is looked up under hash 0, the same hash put stores for it. A result of 0 or more
     * is the pair index; a negative result is the bitwise complement of the insertion point, which
     * put decodes with ~index.
     */
    public final int indexOfKey(Object key) {
        return key == null
                ? indexOfNullKey()
                : indexOfKeyHashed(key.hashCode(), key);
    }

    /**
     * Non-null keys whose hashCode is 0 share the run of zero hashes with the null key. After the
     * binary search lands somewhere in that run, the method checks that slot, then walks forward
     * and backward while the hash stays 0.
     */
    public final int indexOfNullKey() {
        int size = this.count;
        if (size == 0) {
            return -1;
        }
        int binarySearch = Constants.binarySearch(this.hashes, size, 0);
        // A negative search result means no zero hash is stored. It is passed back unchanged as
        // the insertion-point encoding.
        if (binarySearch < 0) {
            return binarySearch;
        }
        if (this.keyValues[binarySearch << 1] == null) {
            return binarySearch;
        }
        int after = binarySearch + 1;
        while (after < size && this.hashes[after] == 0) {
            if (this.keyValues[after << 1] == null) {
                return after;
            }
            after++;
        }
        int before = binarySearch - 1;
        while (before >= 0 && this.hashes[before] == 0) {
            if (this.keyValues[before << 1] == null) {
                return before;
            }
            before--;
        }
        // Not found: ~after points just past the run of equal hashes, so put adds the new pair at
        // the end of the run and hashes stays sorted. E.g. hashes [0, 0, 5] with no null key:
        // after stops at 2, so the result is ~2 = -3.
        return ~after;
    }

    @Override // java.util.Map
    public final void clear() {
        // Swaps in the shared empty constants rather than nulling slots one by one, which drops
        // the old arrays entirely.
        if (this.count > 0) {
            this.hashes = Constants.EMPTY_HASHES;
            this.keyValues = Constants.EMPTY_OBJECTS;
            this.count = 0;
        }
        if (this.count > 0) {
            throw new ConcurrentModificationException();
        }
    }

    @Override // java.util.Map
    public final boolean containsKey(Object key) {
        return hasKey(key);
    }

    /**
     * Returns null both for a missing key and for a key mapped to null; hasKey tells the two
     * apart.
     */
    public final Object getValue(Object key) {
        int indexOfKey = indexOfKey(key);
        if (indexOfKey >= 0) {
            return this.keyValues[(indexOfKey << 1) + 1];
        }
        return null;
    }

    /**
     * Same search as indexOfNullKey, but keys are compared with BaseTask.equal and the caller
     * supplies the hash. This lets put compute hashCode once and reuse it for storage.
     */
    public final int indexOfKeyHashed(int hash, Object key) {
        int size = this.count;
        if (size == 0) {
            return -1;
        }
        int binarySearch = Constants.binarySearch(this.hashes, size, hash);
        // If the hash is absent, the negative search result goes straight back. Otherwise the slot
        // the search landed on is tested before any scanning.
        if (binarySearch < 0 || BaseTask.equal(key, this.keyValues[binarySearch << 1])) {
            return binarySearch;
        }
        // Because hashes is sorted, equal hashes sit next to each other. Collisions are resolved
        // by walking outward from the hit in both directions.
        int after = binarySearch + 1;
        while (after < size && this.hashes[after] == hash) {
            if (BaseTask.equal(key, this.keyValues[after << 1])) {
                return after;
            }
            after++;
        }
        int before = binarySearch - 1;
        while (before >= 0 && this.hashes[before] == hash) {
            if (BaseTask.equal(key, this.keyValues[before << 1])) {
                return before;
            }
            before--;
        }
        // Miss on a present hash: the insertion point is the end of the equal-hash run.
        return ~after;
    }

    @Override // java.util.Map
    public final Set entrySet() {
        ListAsSet entrySetView = this.entrySetView;
        if (entrySetView != null) {
            return entrySetView;
        }
        ListAsSet entrySet = new ListAsSet(this);
        this.entrySetView = entrySet;
        return entrySet;
    }

    @Override // java.util.Map
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        try {
            if (other instanceof ArrayStore) {
                int size = this.count;
                // Sizes are compared first, so each key of this map only needs to be looked up
                // once in the other.
                if (size != ((ArrayStore) other).count) {
                    return false;
                }
                ArrayStore otherStore = (ArrayStore) other;
                for (int index = 0; index < size; index++) {
                    Object keyAt = keyAt(index);
                    Object valueAt = valueAt(index);
                    Object value = otherStore.getValue(keyAt);
                    if (valueAt == null) {
                        if (value != null || !otherStore.hasKey(keyAt)) {
                            return false;
                        }
                    } else if (!valueAt.equals(value)) {
                        return false;
                    }
                }
                return true;
            } else if (other instanceof java.util.Map) {
                if (this.count != ((java.util.Map) other).size()) {
                    return false;
                }
                int size = this.count;
                for (int index = 0; index < size; index++) {
                    Object keyAt = keyAt(index);
                    Object valueAt = valueAt(index);
                    Object value = ((java.util.Map) other).get(keyAt);
                    if (valueAt == null) {
                        if (value != null || !((java.util.Map) other)
                                .containsKey(keyAt)) {
                            return false;
                        }
                    } else if (!valueAt.equals(value)) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        } catch (NullPointerException | ClassCastException unused) {
            return false;
        }
    }

    @Override // java.util.Map
    public final Object get(Object key) {
        return getValue(key);
    }

    @Override // java.util.Map
    public final Object getOrDefault(Object key, Object defaultValue) {
        int indexOfKey = indexOfKey(key);
        return indexOfKey >= 0
                ? this.keyValues[(indexOfKey << 1) + 1]
                : defaultValue;
    }

    /**
     * An out-of-range index is handed to NativeTokenProvider.checkIndex; if that call returns, the
     * result is null.
     */
    public final Object keyAt(int index) {
        if (index < 0 || index >= this.count) {
            NativeTokenProvider.checkIndex(index);
            return null;
        }
        return this.keyValues[index << 1];
    }

    @Override // java.util.Map
    public final int hashCode() {
        int[] hashArray = this.hashes;
        Object[] pairs = this.keyValues;
        int size = this.count;
        int valueSlot = 1;
        int hash = 0;
        for (int index = 0; index < size; index++) {
            Object value = pairs[valueSlot];
            hash += hashArray[index] ^ (value == null ? 0 : value.hashCode());
            valueSlot += 2;
        }
        return hash;
    }

    @Override // java.util.Map
    public final boolean isEmpty() {
        return this.count <= 0;
    }

    /**
     * Removes the pair at index and returns its value. Removing the only remaining entry resets
     * the map through clear.
     */
    public final Object removeAt(int index) {
        if (index < 0 || index >= this.count) {
            NativeTokenProvider.checkIndex(index);
            return null;
        }
        Object[] oldKeyValues = this.keyValues;
        int slot = index << 1;
        Object value = oldKeyValues[slot + 1];
        int size = this.count;
        if (size <= 1) {
            clear();
            return value;
        }
        int newSize = size - 1;
        int[] oldHashes = this.hashes;
        // The arrays are shifted in place when capacity is 8 or less or at least a third is still
        // used; otherwise they are reallocated smaller. E.g. capacity 30 with size 9: 9 is less
        // than 10, so the arrays shrink to 9 + 4 = 13.
        if (oldHashes.length <= 8 || size >= oldHashes.length / 3) {
            if (index < newSize) {
                int next = index + 1;
                System.arraycopy(oldHashes, next, oldHashes, index, size - next);
                Object[] pairs = this.keyValues;
                int nextSlot = next << 1;
                // Moves every later pair down by one pair (two slots). The length (size << 1) -
                // nextSlot covers all remaining keys and values.
                System.arraycopy(pairs, nextSlot, pairs, slot, (size << 1) - nextSlot);
            }
            Object[] pairs = this.keyValues;
            int lastSlot = newSize << 1;
            // After the shift, the last pair slot holds a duplicate of its neighbour. It is nulled
            // so the array does not keep an extra reference.
            pairs[lastSlot] = null;
            pairs[lastSlot + 1] = null;
        } else {
            // Shrink the backing arrays when they are mostly empty.
            int capacity = 8;
            // The new capacity is 1.5 times the pre-removal size, with a minimum of 8.
            if (size > 8) {
                capacity = size + (size >> 1);
            }
            // copyOf allocates the smaller arrays. The arraycopy calls below then lay out the
            // pairs before and after index, leaving out the removed one.
            this.hashes = Arrays.copyOf(oldHashes, capacity);
            this.keyValues = Arrays.copyOf(oldKeyValues, capacity << 1);
            if (size != this.count) {
                throw new ConcurrentModificationException();
            } else if (index > 0) {
                System.arraycopy(oldHashes, 0, this.hashes, 0, index);
                System.arraycopy(
                        oldKeyValues, 0, this.keyValues, 0, slot);
            }
            if (index < newSize) {
                int next = index + 1;
                System.arraycopy(
                        oldHashes, next, this.hashes, index, size - next);
                int nextSlot = next << 1;
                System.arraycopy(oldKeyValues, nextSlot, this.keyValues, slot, (size << 1) - nextSlot);
            }
        }
        if (size != this.count) {
            throw new ConcurrentModificationException();
        }
        // count is lowered only once the arrays are consistent, after the concurrent-change check.
        this.count = newSize;
        return value;
    }

    /**
     * Overwrites only value slot 2*index+1. The key and its hash stay where they are, so the sort
     * order is unaffected, and the previous value is returned.
     */
    public final Object setValueAt(int index, Object value) {
        if (index < 0 || index >= this.count) {
            NativeTokenProvider.checkIndex(index);
            return null;
        }
        int slot = (index << 1) + 1;
        Object old = this.keyValues[slot];
        this.keyValues[slot] = value;
        return old;
    }

    @Override // java.util.Map
    public final Set keySet() {
        KeySetView keySetView = this.keySetView;
        if (keySetView != null) {
            return keySetView;
        }
        KeySetView keySetView2 =
                new KeySetView(this);
        this.keySetView = keySetView2;
        return keySetView2;
    }

    public final Object valueAt(int index) {
        if (index < 0 || index >= this.count) {
            NativeTokenProvider.checkIndex(index);
            return null;
        }
        return this.keyValues[(index << 1) + 1];
    }

    @Override // java.util.Map
    public final Object put(Object key, Object value) {
        int index;
        int size = this.count;
        int hashCode = key != null ? key.hashCode() : 0;
        if (key != null) {
            index = indexOfKeyHashed(hashCode, key);
        } else {
            index = indexOfNullKey();
        }
        if (index >= 0) {
            int slot = (index << 1) + 1;
            Object old = this.keyValues[slot];
            this.keyValues[slot] = value;
            return old;
        }
        int insertAt = ~index;
        int[] oldHashes = this.hashes;
        // Growth when full: to 4 below size 4, to 8 for sizes 4 to 7, then to 1.5 times the size,
        // e.g. size 8 grows to 12.
        if (size >= oldHashes.length) {
            int capacity = 8;
            if (size >= 8) {
                capacity = (size >> 1) + size;
            } else if (size < 4) {
                capacity = 4;
            }
            this.hashes = Arrays.copyOf(oldHashes, capacity);
            this.keyValues = Arrays.copyOf(this.keyValues, capacity << 1);
            if (size != this.count) {
                throw new ConcurrentModificationException();
            }
        }
        if (insertAt < size) {
            int[] hashArray = this.hashes;
            // Makes room by shifting hashes and pairs from insertAt one position to the right.
            System.arraycopy(hashArray, insertAt, hashArray, insertAt + 1, size - insertAt);
            Object[] pairs = this.keyValues;
            int slot = insertAt << 1;
            System.arraycopy(pairs, slot, pairs, (insertAt + 1) << 1, (this.count << 1) - slot);
        }
        int current = this.count;
        // The new pair is written only if count is unchanged since entry and the slot fits. Every
        // other path ends in ConcurrentModificationException. A fresh insert returns null because
        // there was no previous mapping.
        if (size == current) {
            int[] hashArray = this.hashes;
            if (insertAt < hashArray.length) {
                hashArray[insertAt] = hashCode;
                Object[] pairs = this.keyValues;
                int slot = insertAt << 1;
                pairs[slot] = key;
                pairs[slot + 1] = value;
                this.count = current + 1;
                return null;
            }
        }
        throw new ConcurrentModificationException();
    }

    @Override // java.util.Map
    public final void putAll(java.util.Map map) {
        int oldCount = this.count;
        int size = map.size() + oldCount;
        int expectedCount = this.count;
        int[] oldHashes = this.hashes;
        if (oldHashes.length < size) {
            this.hashes = Arrays.copyOf(oldHashes, size);
            this.keyValues = Arrays.copyOf(this.keyValues, size * 2);
        }
        if (this.count != expectedCount) {
            throw new ConcurrentModificationException();
        }
        for (Entry entry : (Set<Entry>) map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override // java.util.Map
    public final Object putIfAbsent(Object key, Object value) {
        Object current = getValue(key);
        return current == null
                ? put(key, value)
                : current;
    }

    @Override // java.util.Map
    public final Object replace(Object key, Object value) {
        int indexOfKey = indexOfKey(key);
        return indexOfKey >= 0
                ? setValueAt(indexOfKey, value)
                : null;
    }

    @Override // java.util.Map
    public final int size() {
        return this.count;
    }

    @Override // java.util.Map
    public final Object remove(Object key) {
        return removeByKey(key);
    }

    /**
     * Returns the removed value, or null if the key was absent.
     */
    public final Object removeByKey(Object key) {
        int indexOfKey = indexOfKey(key);
        return indexOfKey >= 0
                ? removeAt(indexOfKey)
                : null;
    }

    @Override // java.util.Map, java.lang.Object
    public final String toString() {
        if (isEmpty()) {
            return "{}";
        }
        int size = this.count;
        StringBuilder sb = new StringBuilder(28 * size);
        sb.append('{');
        for (int index = 0; index < size; index++) {
            if (index > 0) {
                sb.append(", ");
            }
            Object keyAt = keyAt(index);
            if (keyAt != this) {
                sb.append(keyAt);
            } else {
                sb.append("(this Map)");
            }
            sb.append('=');
            Object valueAt = valueAt(index);
            if (valueAt != this) {
                sb.append(valueAt);
            } else {
                sb.append("(this Map)");
            }
        }
        sb.append('}');
        return sb.toString();
    }

    @Override // java.util.Map
    public final Collection values() {
        ValueCollection valueCollection = this.valuesView;
        if (valueCollection != null) {
            return valueCollection;
        }
        ValueCollection valueCollection2 =
                new ValueCollection(this);
        this.valuesView = valueCollection2;
        return valueCollection2;
    }

    @Override // java.util.Map
    public final boolean remove(Object key, Object value) {
        int indexOfKey = indexOfKey(key);
        if (indexOfKey >= 0) {
            if (BaseTask.equal(value, valueAt(indexOfKey))) {
                removeAt(indexOfKey);
                return true;
            }
        }
        return false;
    }

    @Override // java.util.Map
    public final boolean replace(Object key, Object oldValue, Object newValue) {
        int indexOfKey = indexOfKey(key);
        if (indexOfKey < 0 || !BaseTask.equal(oldValue, valueAt(indexOfKey))) {
            return false;
        }
        setValueAt(indexOfKey, newValue);
        return true;
    }
}
