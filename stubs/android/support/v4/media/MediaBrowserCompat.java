// Stand-in for the support library's MediaBrowserCompat.MediaItem, which no registry here serves:
// only the parcel constructor that MediaParcelCreator calls.
package android.support.v4.media;

import android.media.MediaDescription;
import android.os.Parcel;

public class MediaBrowserCompat {
    public static class MediaItem {
        public final int flags;
        public final MediaDescription description;

        public MediaItem(Parcel in) {
            flags = in.readInt();
            description = MediaDescription.CREATOR.createFromParcel(in);
        }
    }
}
