package unnamed;

import java.io.Serializable;

/**
 * Equality tolerates a null first element; the second must be non-null or equals and hashCode
 * throw.
 */
public final class Pair implements Serializable {
  public final Object first;
  public final Object second;

  public Pair(Object first, Object second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Pair)) {
      return false;
    }
    Pair pair = (Pair) obj;
    return BaseTask.equal(this.first, pair.first) && this.second.equals(pair.second);
  }

  @Override
  public final int hashCode() {
    int i;
    Object obj = this.first;
    if (obj == null) {
      i = 0;
    } else {
      i = obj.hashCode();
    }
    // Same 31-based combination as the equals fields, with a null first hashing as 0.
    return this.second.hashCode() + (i * 31);
  }

  @Override
  public final String toString() {
    return "(" + this.first + ", " + this.second + ")";
  }
}
