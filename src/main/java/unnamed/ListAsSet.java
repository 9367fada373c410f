package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * Read-only set view over a ArrayStore; size comes straight from the map, so it reflects later
 * changes.
 */
public final class ListAsSet extends AbstractSet {
  public final ArrayStore list;

  public ListAsSet(ArrayStore tagMap) {
    super();
    this.list = tagMap;
  }

  @Override // java.util.AbstractCollection, java.util.Collection, java.lang.Iterable
  public final Iterator iterator() {
    return new TagMapIterator(this.list);
  }

  @Override // java.util.AbstractCollection, java.util.Collection, java.util.Set
  public final int size() {
    return this.list.count;
  }
}
