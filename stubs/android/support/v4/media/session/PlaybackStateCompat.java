// Stand-in for the support library's PlaybackStateCompat, which no registry here serves: the
// parcel constructor that MediaParcelCreator calls.
package android.support.v4.media.session;

import android.os.Parcel;

public class PlaybackStateCompat {
    public final int state;
    public final long position;

    public PlaybackStateCompat(Parcel in) {
        state = in.readInt();
        position = in.readLong();
    }
}
