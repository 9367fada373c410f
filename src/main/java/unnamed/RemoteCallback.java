package unnamed;

import android.os.IInterface;

/**
 * The binder interface behind RemoteCallbackHolder.
 */
public interface RemoteCallback extends IInterface {
    /**
     * Stub.onTransact checks each incoming call against this token, so callers must write the same
     * string first.
     */
    String DESCRIPTOR = "unnamed.RemoteCallback";
}
