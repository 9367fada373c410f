package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Mode 0 yields keys, other modes values; size is captured at construction and only tracks
 * removals made here.
 */
public final class IndexedIterator implements Iterator {
  public boolean canRemove;
  public ArrayStore list;
  public int cursor;
  public int size;
  public int mode;

  public IndexedIterator(ArrayStore tagMap, int mode) {
    this(tagMap.count);

    this.mode = mode;
    list = tagMap;
  }

  @Override // java.util.Iterator
  public final boolean hasNext() {
    return this.cursor < this.size;
  }

  @Override // java.util.Iterator
  public final Object next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }

    int cursor = this.cursor;
    ArrayStore tagMap = list;
    Object element;
    switch (mode) {
      case 0:
        element = tagMap.keyAt(cursor);
        break;
      default:
        element = tagMap.valueAt(cursor);
        break;
    }

    this.cursor++;

    canRemove = true;
    return element;
  }

  @Override // java.util.Iterator
  public final void remove() {
    if (!canRemove) {
      throw new IllegalStateException("Call next() before removing an element.");
    }

    // Steps back so the element shifted into the removed slot is not skipped.
    int i = cursor - 1;
    cursor = i;

    ArrayStore tagMap = list;
    switch (mode) {
      case 0:
        tagMap.removeAt(i);
        break;
      default:
        tagMap.removeAt(i);
        break;
    }

    size--;
    // Only one remove is allowed per next call.
    canRemove = false;
  }

  public IndexedIterator(int size) {
    this.size = size;
  }
}
