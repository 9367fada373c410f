package unnamed;

/**
 * A Node's state; TOMBSTONE marks one that is done with.
 */
public final class State {
    /**
     * Compared by identity; it holds no data.
     */
    public static final State TOMBSTONE = new State();
}
