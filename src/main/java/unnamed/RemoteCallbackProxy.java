package unnamed;

import android.os.IBinder;

/**
 * A RemoteCallback in another process, reached through its binder.
 */
public final class RemoteCallbackProxy implements RemoteCallback {
    /**
     * The binder of the other process, returned as is by asBinder.
     */
    public IBinder binder;

    @Override
    public final IBinder asBinder() {
        return binder;
    }
}
