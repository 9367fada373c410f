// Stand-in for the support library's MediaSessionCompat.QueueItem and MediaSessionCompat.Token,
// which no registry here serves: the parcel constructor of the one and the constructor with the
// framework token of the other, which MediaParcelCreator calls.
package android.support.v4.media.session;

import android.media.MediaDescription;
import android.os.Parcel;
import android.os.Parcelable;

public class MediaSessionCompat {
    public static class QueueItem {
        public final MediaDescription description;
        public final long queueId;

        public QueueItem(Parcel in) {
            description = MediaDescription.CREATOR.createFromParcel(in);
            queueId = in.readLong();
        }
    }

    public static class Token {
        public final Parcelable inner;

        public Token(Parcelable inner) {
            this.inner = inner;
        }
    }
}
