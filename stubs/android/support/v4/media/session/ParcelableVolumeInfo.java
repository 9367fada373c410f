// Stand-in for the support library's ParcelableVolumeInfo, which no registry here serves: the five
// int fields that MediaParcelCreator fills.
package android.support.v4.media.session;

public class ParcelableVolumeInfo {
    public int volumeType;
    public int audioStream;
    public int controlType;
    public int currentVolume;
    public int maxVolume;
}
