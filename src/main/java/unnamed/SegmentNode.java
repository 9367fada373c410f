package unnamed;

import com.google.zxing.qrcode.decoder.Mode;

/**
 * One segment of AppInitializer's QR segment list.
 */
public final class SegmentNode {
    public final AppInitializer owner;
    public final Mode mode;
    public final int fromPosition;
    public final int charsetEncoderIndex;
    /**
     * Returned unchanged by getCharacterCountIndicator, so it must already be the count the
     * segment's mode expects.
     */
    public final int characterLength;

    public SegmentNode(AppInitializer owner, Mode mode, int fromPosition, int charsetEncoderIndex, int characterLength) {
        this.owner = owner;
        this.mode = mode;
        this.fromPosition = fromPosition;
        this.charsetEncoderIndex = charsetEncoderIndex;
        this.characterLength = characterLength;
    }

    /**
     * The count written in the segment header: characters here, one byte each in byte mode.
     */
    public final int getCharacterCountIndicator() {
        return characterLength;
    }
}
