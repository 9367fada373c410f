/*
 * Creates daemon threads with one fixed name, so these threads do not keep the JVM from exiting.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class AuthThreadFactory implements ThreadFactory {
    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "oww-auth-network");
        thread.setDaemon(true);
        return thread;
    }
}
