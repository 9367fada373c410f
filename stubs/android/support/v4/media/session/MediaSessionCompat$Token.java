// Stand-in for the support library's MediaSessionCompat.Token, which no registry here serves: the
// constructor that MediaParcelCreator calls with the framework token.
package android.support.v4.media.session;

import android.os.Parcelable;

public class MediaSessionCompat$Token {
    public final Parcelable inner;

    public MediaSessionCompat$Token(Parcelable inner) {
        this.inner = inner;
    }
}
