/*
 * Exception carrying an error code string next to its message; when bit 0x20 of flags is set, the
 * cause is dropped.
 */
package unnamed;

/**
 * 业务异常。
 */
public final class ApiException extends Exception {
	
	public final String code;
	public final String message;
	
	public ApiException(String code, String message, Exception cause, int flags) {
		super(message, (flags & 0x20) != 0 ? null : cause);
		this.code = code;
		this.message = message;
	}
	
	@Override
	public final String getMessage() {
		return message;
	}
}
