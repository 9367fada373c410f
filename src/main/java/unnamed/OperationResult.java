/*
 * Callers test value against Failure themselves. exceptionOf extracts the throwable, or null, and
 * the transform() implementations use that to pick their error branch.
 */
package unnamed;

import java.io.Serializable;

// 操作结果包装：要么是成功值，要么是携带异常的 Failure。
public final class OperationResult implements Serializable {

	public final Object value;

	public OperationResult(Object v) {
		this.value = v;
	}

	public static final Throwable exceptionOf(Object v) {
		return (v instanceof Failure) ? ((Failure) v).exception : null;
	}

	@Override
	public final boolean equals(Object obj) {
		return obj instanceof OperationResult && BaseTask.equal(value, ((OperationResult) obj).value);
	}

	@Override
	public final int hashCode() {
		// Hashes only the wrapped value, consistent with equals(), and gives 0 for a null success
		// value.
		return value == null ? 0 : value.hashCode();
	}

	@Override
	public final String toString() {
		return value instanceof Failure ? value.toString() : "Success(" + value + ")";
	}
}
