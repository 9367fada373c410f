/*
 * Returns a Handler on the given looper whose messages are asynchronous, through
 * Handler.createAsync.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public abstract class HandlerFactory {
    public static Handler createAsyncHandler(Looper looper) {
        return Handler.createAsync(looper);
    }
}
