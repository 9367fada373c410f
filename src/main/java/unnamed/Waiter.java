package unnamed;

/**
 * A thread waiting on a Node, linked to the next waiter.
 */
public final class Waiter {
    /**
     * Volatile so other threads see the thread and its link without a lock.
     */
    public volatile Thread thread;
    public volatile Waiter next;
}
