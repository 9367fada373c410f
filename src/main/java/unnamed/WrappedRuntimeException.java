package unnamed;

public final class WrappedRuntimeException extends RuntimeException {

	public WrappedRuntimeException(String str) {
		super(str);
	}

	public WrappedRuntimeException(Throwable th) {
		super(th);
	}
}
