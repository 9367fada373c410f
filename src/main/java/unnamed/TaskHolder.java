package unnamed;

/**
 * Holds the receiver that QrLoginTask kind 1 delivers to.
 */
public class TaskHolder {
    /**
     * Not final, so the receiver can be replaced after the holder is made.
     */
    public ResultCallback2 receiver;
}
