package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The local side of a RemoteCallback: a call that arrives hands its result code and bundle on to
 * the holder.
 */
public final class RemoteCallbackStub extends Binder implements RemoteCallback {
    public final RemoteCallbackHolder holder;

    public RemoteCallbackStub(RemoteCallbackHolder holder) {
        this.holder = holder;
        // Lets queryLocalInterface in this process return this object directly instead of a proxy.
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    protected final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only the first call code is handled here; every other code goes to Binder's own
        // handling.
        if (code != FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        int resultCode = data.readInt();
        // A leading int says whether a bundle follows; 0 means the holder gets null.
        Bundle resultData = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
        holder.onCallback(resultCode, resultData);
        return true;
    }
}
