/*
 * Lock-based counterpart of AtomicUpdaters. Each cas method synchronizes on the node, compares the
 * field by reference and writes only on a match. casState always writes State.TOMBSTONE. setNext
 * and setThread are plain field writes taken without the lock, so their visibility to other
 * threads depends on later synchronization.
 */
package unnamed;

public final class LockedUpdaters extends BaseTask {
	@Override
	public final boolean casState(Node node, State expected) {
		synchronized (node) {
			if (node.state != expected) {
				return false;
			}
			node.state = State.TOMBSTONE;
			return true;
		}
	}
	@Override
	public final boolean casValue(
		Node node,
		Object expected,
		Object update
	) {
		synchronized (node) {
			if (node.value != expected) {
				return false;
			}
			node.value = update;
			return true;
		}
	}
	@Override
	public final boolean casHead(Node node, Waiter expected, Waiter update) {
		synchronized (node) {
			if (node.head != expected) {
				return false;
			}
			node.head = update;
			return true;
		}
	}
	@Override
	public final void setNext(Waiter waiter, Waiter next) {
		waiter.next = next;
	}
	@Override
	public final void setThread(Waiter waiter, Thread thread) {
		waiter.thread = thread;
	}
	public LockedUpdaters() {
		super(0);
	}
}
