// Stand-in for the support library's MediaMetadataCompat, which no registry here serves: the
// parcel constructor that MediaParcelCreator calls.
package android.support.v4.media;

import android.os.Bundle;
import android.os.Parcel;

public class MediaMetadataCompat {
    public final Bundle bundle;

    public MediaMetadataCompat(Parcel in) {
        bundle = in.readBundle(MediaMetadataCompat.class.getClassLoader());
    }
}
