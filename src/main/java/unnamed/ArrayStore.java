package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Map;
import java.util.Set;

/**
 * Array-backed map kept in hash order. Lookups binary-search the hash array and then scan
 * neighbours with the same hash, so several keys may share a hash. A negative index result is the
 * bitwise complement of the slot where a missing key would be inserted.
 */
public final class ArrayStore implements java.util.Map {
    // Sorted key hashes; keyValues holds each key at 2*i and its value at 2*i+1.
    public int[] hashes = Constants.EMPTY_HASHES;
    public Object[] keyValues = Constants.EMPTY_OBJECTS;
    public int count;
    public ValueCollection valuesView;
    public ListAsSet entrySetView;
    public KeySetView keySetView;

    /**
     * Linear scan over the value slots only (odd indexes), returning the pair index. For example,
     * a match at slot 5 gives 5 >> 1 = 2. A null value matches only a stored null.
     */
    public final int indexOfValue(Object obj) {
        int i = this.count * 2;
        Object[] objArr = this.keyValues;
        if (obj == null) {
            for (int i2 = 1; i2 < i; i2 += 2) {
                if (objArr[i2] == null) {
                    return i2 >> 1;
                }
            }
            return -1;
        }
        for (int i3 = 1; i3 < i; i3 += 2) {
            if (obj.equals(objArr[i3])) {
                return i3 >> 1;
            }
        }
        return -1;
    }

    @Override // java.util.Map
    public final boolean containsValue(Object obj) {
        return hasValue(obj);
    }

    public final boolean hasKey(Object obj) {
        return indexOfKey(obj) >= 0;
    }

    public final boolean hasValue(Object obj) {
        return indexOfValue(obj) >= 0;
    }

    public final int indexOfKey(Object obj) {
        return obj == null
                ? indexOfNullKey()
                : indexOfKeyHashed(obj.hashCode(), obj);
    }

    /**
     * Null keys are stored under hash 0, so this searches the run of zero hashes for a slot whose
     * key is actually null.
     */
    public final int indexOfNullKey() {
        int i = this.count;
        if (i == 0) {
            return -1;
        }
        // Not found is passed on unchanged; put turns it back into an insertion point with ~.
        int binarySearch = Constants.binarySearch(this.hashes, i, 0);
        if (binarySearch < 0) {
            return binarySearch;
        }
        if (this.keyValues[binarySearch << 1] == null) {
            return binarySearch;
        }
        int i2 = binarySearch + 1;
        while (i2 < i && this.hashes[i2] == 0) {
            if (this.keyValues[i2 << 1] == null) {
                return i2;
            }
            i2++;
        }
        int i3 = binarySearch - 1;
        while (i3 >= 0 && this.hashes[i3] == 0) {
            if (this.keyValues[i3 << 1] == null) {
                return i3;
            }
            i3--;
        }
        // When no null key is found, the insertion point is just past the run of zero hashes, so
        // equal hashes stay contiguous.
        return ~i2;
    }

    @Override // java.util.Map
    public final void clear() {
        // Only swaps in the shared empty arrays when there is something to drop.
        if (this.count > 0) {
            this.hashes = Constants.EMPTY_HASHES;
            this.keyValues = Constants.EMPTY_OBJECTS;
            this.count = 0;
        }
        // The count can only be non-zero here if another thread changed the map during the call.
        if (this.count > 0) {
            throw new ConcurrentModificationException();
        }
    }

    @Override // java.util.Map
    public final boolean containsKey(Object obj) {
        return hasKey(obj);
    }

    public final Object getValue(Object obj) {
        int indexOfKey = indexOfKey(obj);
        if (indexOfKey >= 0) {
            return this.keyValues[(indexOfKey << 1) + 1];
        }
        return null;
    }

    /**
     * The binary search may land anywhere inside a run of equal hashes, so the run is scanned
     * upward and then downward from the hit.
     */
    public final int indexOfKeyHashed(int i, Object obj) {
        int i2 = this.count;
        if (i2 == 0) {
            return -1;
        }
        int binarySearch = Constants.binarySearch(this.hashes, i2, i);
        if (binarySearch < 0 || BaseTask.equal(obj, this.keyValues[binarySearch << 1])) {
            return binarySearch;
        }
        int i3 = binarySearch + 1;
        while (i3 < i2 && this.hashes[i3] == i) {
            if (BaseTask.equal(obj, this.keyValues[i3 << 1])) {
                return i3;
            }
            i3++;
        }
        int i4 = binarySearch - 1;
        while (i4 >= 0 && this.hashes[i4] == i) {
            if (BaseTask.equal(obj, this.keyValues[i4 << 1])) {
                return i4;
            }
            i4--;
        }
        // A new key with this hash goes after the end of the run.
        return ~i3;
    }

    @Override // java.util.Map
    public final Set entrySet() {
        ListAsSet entrySetView = this.entrySetView;
        if (entrySetView != null) {
            return entrySetView;
        }
        // Views are created lazily and cached, so every call returns the same instance.
        ListAsSet entrySet = new ListAsSet(this);
        this.entrySetView = entrySet;
        return entrySet;
    }

    @Override // java.util.Map
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        try {
            if (obj instanceof ArrayStore) {
                int i = this.count;
                if (i != ((ArrayStore) obj).count) {
                    return false;
                }
                ArrayStore arrayStore = (ArrayStore) obj;
                for (int i2 = 0; i2 < i; i2++) {
                    Object keyAt = keyAt(i2);
                    Object valueAt = valueAt(i2);
                    Object value = arrayStore.getValue(keyAt);
                    // A null value needs an explicit key check, because lookup also returns null
                    // for a missing key.
                    if (valueAt == null) {
                        if (value != null || !arrayStore.hasKey(keyAt)) {
                            return false;
                        }
                    } else if (!valueAt.equals(value)) {
                        return false;
                    }
                }
                return true;
            } else if (obj instanceof java.util.Map) {
                if (this.count != ((java.util.Map) obj).size()) {
                    return false;
                }
                int i3 = this.count;
                for (int i4 = 0; i4 < i3; i4++) {
                    Object keyAt2 = keyAt(i4);
                    Object valueAt2 = valueAt(i4);
                    Object obj2 = ((java.util.Map) obj).get(keyAt2);
                    if (valueAt2 == null) {
                        if (obj2 != null || !((java.util.Map) obj)
                                .containsKey(keyAt2)) {
                            return false;
                        }
                    } else if (!valueAt2.equals(obj2)) {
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
    public final Object get(Object obj) {
        return getValue(obj);
    }

    @Override // java.util.Map
    public final Object getOrDefault(Object obj, Object v) {
        int indexOfKey = indexOfKey(obj);
        return indexOfKey >= 0
                ? this.keyValues[(indexOfKey << 1) + 1]
                : v;
    }

    public final Object keyAt(int i) {
        if (i < 0 || i >= this.count) {
            NativeTokenProvider.checkIndex(i);
            return null;
        }
        return this.keyValues[i << 1];
    }

    /**
     * Each term is the stored key hash XOR the value hash. Null keys are stored with hash 0, which
     * matches the sum-of-entries hash that java.util.Map defines.
     */
    @Override // java.util.Map
    public final int hashCode() {
        int[] iArr = this.hashes;
        Object[] objArr = this.keyValues;
        int i = this.count;
        int i2 = 1;
        int i3 = 0;
        for (int i4 = 0; i4 < i; i4++) {
            Object obj = objArr[i2];
            i3 += iArr[i4] ^ (obj == null ? 0 : obj.hashCode());
            i2 += 2;
        }
        return i3;
    }

    @Override // java.util.Map
    public final boolean isEmpty() {
        return this.count <= 0;
    }

    /**
     * Removes the pair at index i and returns its value. Removing the last remaining entry falls
     * back to clear().
     */
    public final Object removeAt(int i) {
        if (i < 0 || i >= this.count) {
            NativeTokenProvider.checkIndex(i);
            return null;
        }
        Object[] oldKeyValues = this.keyValues;
        int i2 = i << 1;
        Object v = oldKeyValues[i2 + 1];
        int i3 = this.count;
        if (i3 <= 1) {
            clear();
            return v;
        }
        int i4 = i3 - 1;
        int[] iArr = this.hashes;
        // Arrays are kept in place unless the capacity exceeds 8 and fewer than a third of the
        // slots are used.
        if (iArr.length <= 8 || i3 >= iArr.length / 3) {
            if (i < i4) {
                int i5 = i + 1;
                System.arraycopy(iArr, i5, iArr, i, i3 - i5);
                Object[] objArr = this.keyValues;
                int i6 = i5 << 1;
                System.arraycopy(objArr, i6, objArr, i2, (i3 << 1) - i6);
            }
            Object[] objArr2 = this.keyValues;
            int i7 = i4 << 1;
            objArr2[i7] = null;
            objArr2[i7 + 1] = null;
        } else {
            // Shrink the backing arrays when they are mostly empty.
            int i8 = 8;
            if (i3 > 8) {
                // The new capacity is 1.5x the old count, with a floor of 8. For example, count 20
                // in capacity 64 shrinks to 30.
                i8 = i3 + (i3 >> 1);
            }
            this.hashes = Arrays.copyOf(iArr, i8);
            this.keyValues = Arrays.copyOf(oldKeyValues, i8 << 1);
            // Checked before copying, so a concurrent change is not copied into the new arrays.
            if (i3 != this.count) {
                throw new ConcurrentModificationException();
            } else if (i > 0) {
                System.arraycopy(iArr, 0, this.hashes, 0, i);
                System.arraycopy(
                        oldKeyValues, 0, this.keyValues, 0, i2);
            }
            if (i < i4) {
                int i9 = i + 1;
                System.arraycopy(
                        iArr, i9, this.hashes, i, i3 - i9);
                int i10 = i9 << 1;
                System.arraycopy(oldKeyValues, i10, this.keyValues, i2, (i3 << 1) - i10);
            }
        }
        if (i3 != this.count) {
            throw new ConcurrentModificationException();
        }
        this.count = i4;
        return v;
    }

    public final Object setValueAt(int i, Object v) {
        if (i < 0 || i >= this.count) {
            NativeTokenProvider.checkIndex(i);
            return null;
        }
        int i2 = (i << 1) + 1;
        Object v2 = this.keyValues[i2];
        this.keyValues[i2] = v;
        return v2;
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

    public final Object valueAt(int i) {
        if (i < 0 || i >= this.count) {
            NativeTokenProvider.checkIndex(i);
            return null;
        }
        return this.keyValues[(i << 1) + 1];
    }

    @Override // java.util.Map
    public final Object put(Object k, Object v) {
        int indexOfKeyHashed2;
        int i2 = this.count;
        // Null keys always get hash 0, matching indexOfNullKey.
        int hashCode = k != null ? k.hashCode() : 0;
        if (k != null) {
            indexOfKeyHashed2 = indexOfKeyHashed(hashCode, k);
        } else {
            indexOfKeyHashed2 = indexOfNullKey();
        }
        if (indexOfKeyHashed2 >= 0) {
            int i3 = (indexOfKeyHashed2 << 1) + 1;
            Object v2 = this.keyValues[i3];
            this.keyValues[i3] = v;
            return v2;
        }
        int i4 = ~indexOfKeyHashed2;
        int[] iArr = this.hashes;
        if (i2 >= iArr.length) {
            // Growth goes 0..3 to 4, then 4..7 to 8, then 1.5x from 8 up. For example, 8 grows to
            // 12 and 12 to 18.
            int i = 8;
            if (i2 >= 8) {
                i = (i2 >> 1) + i2;
            } else if (i2 < 4) {
                i = 4;
            }
            this.hashes = Arrays.copyOf(iArr, i);
            this.keyValues = Arrays.copyOf(this.keyValues, i << 1);
            if (i2 != this.count) {
                throw new ConcurrentModificationException();
            }
        }
        // The tail is shifted one pair to the right to open the slot. Hashes and key/value pairs
        // must move together.
        if (i4 < i2) {
            int[] iArr2 = this.hashes;
            System.arraycopy(iArr2, i4, iArr2, i4 + 1, i2 - i4);
            Object[] objArr = this.keyValues;
            int i5 = i4 << 1;
            System.arraycopy(objArr, i5, objArr, (i4 + 1) << 1, (this.count << 1) - i5);
        }
        int i6 = this.count;
        // The count must be unchanged from the start of the call, otherwise the shifted layout is
        // stale.
        if (i2 == i6) {
            int[] iArr3 = this.hashes;
            if (i4 < iArr3.length) {
                iArr3[i4] = hashCode;
                Object[] objArr2 = this.keyValues;
                int i7 = i4 << 1;
                objArr2[i7] = k;
                objArr2[i7 + 1] = v;
                this.count = i6 + 1;
                return null;
            }
        }
        throw new ConcurrentModificationException();
    }

    @Override // java.util.Map
    public final void putAll(java.util.Map map) {
        // Sizes the arrays once for the combined count. Keys already present make this an
        // overestimate.
        int i = this.count;
        int size = map.size() + i;
        int i2 = this.count;
        int[] iArr = this.hashes;
        if (iArr.length < size) {
            this.hashes = Arrays.copyOf(iArr, size);
            this.keyValues = Arrays.copyOf(this.keyValues, size * 2);
        }
        if (this.count != i2) {
            throw new ConcurrentModificationException();
        }
        for (Entry entry : (Set<Entry>) map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override // java.util.Map
    public final Object putIfAbsent(Object obj, Object obj2) {
        // A key mapped to null counts as absent, so its value gets overwritten.
        Object valueAt = getValue(obj);
        return valueAt == null
                ? put(obj, obj2)
                : valueAt;
    }

    @Override // java.util.Map
    public final Object replace(Object k, Object v) {
        int indexOfKey = indexOfKey(k);
        return indexOfKey >= 0
                ? setValueAt(indexOfKey, v)
                : null;
    }

    @Override // java.util.Map
    public final int size() {
        return this.count;
    }

    @Override // java.util.Map
    public final Object remove(Object obj) {
        return removeByKey(obj);
    }

    public final Object removeByKey(Object obj) {
        int indexOfKey = indexOfKey(obj);
        return indexOfKey >= 0
                ? removeAt(indexOfKey)
                : null;
    }

    @Override // java.util.Map, java.lang.Object
    public final String toString() {
        if (isEmpty()) {
            return "{}";
        }
        int i = this.count;
        // Initial capacity is a guess of 28 characters per entry.
        StringBuilder sb = new StringBuilder(28 * i);
        sb.append('{');
        for (int i2 = 0; i2 < i; i2++) {
            if (i2 > 0) {
                sb.append(", ");
            }
            Object keyAt = keyAt(i2);
            if (keyAt != this) {
                sb.append(keyAt);
            } else {
                sb.append("(this Map)");
            }
            sb.append('=');
            Object valueAt = valueAt(i2);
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
    public final boolean remove(Object obj, Object obj2) {
        int indexOfKey = indexOfKey(obj);
        if (indexOfKey >= 0) {
            if (BaseTask.equal(obj2, valueAt(indexOfKey))) {
                removeAt(indexOfKey);
                return true;
            }
        }
        return false;
    }

    @Override // java.util.Map
    public final boolean replace(Object obj, Object obj2, Object obj3) {
        int indexOfKey = indexOfKey(obj);
        if (indexOfKey < 0 || !BaseTask.equal(obj2, valueAt(indexOfKey))) {
            return false;
        }
        setValueAt(indexOfKey, obj3);
        return true;
    }
}
