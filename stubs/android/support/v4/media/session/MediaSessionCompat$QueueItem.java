// Stand-in for the support library's MediaSessionCompat.QueueItem, which no registry here serves:
// the parcel constructor that MediaParcelCreator calls.
package android.support.v4.media.session;

import android.media.MediaDescription;
import android.os.Parcel;

public class MediaSessionCompat$QueueItem {
    public final MediaDescription description;
    public final long queueId;

    public MediaSessionCompat$QueueItem(Parcel in) {
        description = MediaDescription.CREATOR.createFromParcel(in);
        queueId = in.readLong();
    }
}
