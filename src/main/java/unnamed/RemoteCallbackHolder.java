/*
 * Parcelable that writes itself as a binder. The first writeToParcel creates a RemoteCallbackStub
 * around this object, and later writes reuse it under the instance lock.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class RemoteCallbackHolder implements Parcelable {

	public RemoteCallback binder;

	public void onCallback(int resultCode, Bundle resultData) {}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		synchronized (this) {
			if(binder == null){
				binder = new RemoteCallbackStub(this);
			}
			dest.writeStrongBinder(binder.asBinder());
		}
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<RemoteCallbackHolder> CREATOR = new MediaParcelCreator(9);
}
