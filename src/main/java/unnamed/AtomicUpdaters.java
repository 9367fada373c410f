/*
 * Implements the compare-and-set and store operations declared by BaseTask on top of five
 * AtomicReferenceFieldUpdater instances supplied by the caller, one per field. Each cas method
 * reads the field first and fails fast if it does not hold the expected reference. It then retries
 * compareAndSet until the swap succeeds or a re-read shows another value. setNext and setThread
 * use lazySet, an ordered store without a full fence.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AtomicUpdaters extends BaseTask {
	public final AtomicReferenceFieldUpdater threadUpdater;
	public final AtomicReferenceFieldUpdater nextUpdater;
	public final AtomicReferenceFieldUpdater headUpdater;
	public final AtomicReferenceFieldUpdater stateUpdater;
	public final AtomicReferenceFieldUpdater valueUpdater;
	public AtomicUpdaters(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater headUpdater, AtomicReferenceFieldUpdater stateUpdater, AtomicReferenceFieldUpdater valueUpdater) {
		super(0);
		this.threadUpdater = threadUpdater;
		this.nextUpdater = nextUpdater;
		this.headUpdater = headUpdater;
		this.stateUpdater = stateUpdater;
		this.valueUpdater = valueUpdater;
	}
	@Override
	public final boolean casState(Node node, State expected) {
		Object current = stateUpdater.get(node);
		if ((current) != expected) {
			return false;
		}
		// The loop covers a compareAndSet that fails even though a re-read still shows the
		// expected value. It returns false only once the field really holds something else.
		while (!(stateUpdater.compareAndSet(node, expected, State.TOMBSTONE))) {
			current = stateUpdater.get(node);
			if ((current) != expected) {
				return false;
			}
		}
		return true;
	}
	@Override
	public final boolean casValue(
		Node node,
		Object expected,
		Object update
	) {
		Object current = valueUpdater.get(node);
		if ((current) != expected) {
			return false;
		}
		while (!(valueUpdater.compareAndSet(node, expected, update))) {
			current = valueUpdater.get(node);
			if ((current) != expected) {
				return false;
			}
		}
		return true;
	}
	@Override
	public final boolean casHead(Node node, Waiter expected, Waiter update) {
		Object current = headUpdater.get(node);
		if ((current) != expected) {
			return false;
		}
		while (!(headUpdater.compareAndSet(node, expected, update))) {
			current = headUpdater.get(node);
			if ((current) != expected) {
				return false;
			}
		}
		return true;
	}
	@Override
	public final void setNext(Waiter waiter, Waiter next) {
		// lazySet delays visibility to other threads but keeps this write ordered after earlier
		// writes by the same thread.
		nextUpdater.lazySet(waiter, next);
	}
	@Override
	public final void setThread(Waiter waiter, Thread thread) {
		threadUpdater.lazySet(waiter, thread);
	}
}
