package unnamed;

/**
 * A future's state, value and waiter list, as the BaseTask updaters change them.
 */
public final class Node {
    public volatile State state;
    public volatile Object value;
    public volatile Waiter head;
}
