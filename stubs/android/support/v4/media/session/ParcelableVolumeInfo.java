// Stand-in for the support library's ParcelableVolumeInfo, which no registry here serves: the five
// int fields a to e that MediaParcelCreator fills.
package android.support.v4.media.session;

public class ParcelableVolumeInfo {
    public int a;
    public int b;
    public int c;
    public int d;
    public int e;
}
