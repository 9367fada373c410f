package unnamed;

/**
 * Asks its supplier once whether the protection is ready and keeps the answer.
 */
public final class SealGuard {
    public final ResultSupplier supplier;
    public Boolean ready;

    public SealGuard(ResultSupplier supplier) {
        this.supplier = supplier;
    }

    /**
     * Synchronized so the supplier runs at most once; a null answer stays unset and throws on
     * unboxing.
     */
    public final synchronized boolean isReady() {
        if (ready == null) {
            ready = (Boolean) supplier.get();
        }
        return ready;
    }
}
