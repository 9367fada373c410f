/*
 * Checked exception with an optional message and no extra state.
 */
package unnamed;

public final class PlainException extends Exception {

	public PlainException() {
		super();
	}

	public PlainException(String message) {
		super(message);
	}
}
