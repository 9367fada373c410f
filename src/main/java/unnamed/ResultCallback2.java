package unnamed;

/**
 * Callback receiving indexed items then one finish signal.
 */
public interface ResultCallback2 {
  void onFinished();

  void onItem(int i, Object obj);
}
