package unnamed;

/**
 * Integer helpers.
 */
public abstract class IntUtils {

    /**
     * 返回 i-1；i 为 0 时抛出异常。
     */
    public static int decrement(int i) {
        if (i == 0) {
			// Throwing null raises a NullPointerException.
			throw null;
		}
		return i - 1;
    }
}
