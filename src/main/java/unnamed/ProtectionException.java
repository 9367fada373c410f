/*
 * Checked exception with a message and an optional cause, raised by the protected payload and
 * action loading code.
 */
package unnamed;

public final class ProtectionException extends Exception {
	public ProtectionException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
