// Stand-in for androidx.versionedparcelable.ParcelImpl, which no registry here serves: the parcel
// constructor that MediaParcelCreator calls; it keeps the bundle the parcel carries.
package androidx.versionedparcelable;

import android.os.Bundle;
import android.os.Parcel;

public class ParcelImpl {
    public final Bundle contents;

    public ParcelImpl(Parcel in) {
        contents = in.readBundle(ParcelImpl.class.getClassLoader());
    }
}
