package unnamed;

/**
 * 无参返回结果的 lambda 目标。
 */
public interface ResultSupplier {

    /**
     * Returns a result and takes no arguments.
     */
    Object get();
}
