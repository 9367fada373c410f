package unnamed;

import java.util.concurrent.Executor;

/**
 * Runs each task immediately on the calling thread.
 */
public final class DirectExecutor implements Executor {
  @Override // java.util.concurrent.Executor
  public final void execute(Runnable runnable) {
    runnable.run();
  }
}
