package unnamed;

import com.google.zxing.qrcode.decoder.Mode;

/**
 * One step of an encoding path: characters from fromPosition in one mode and charset, linked
 * back to the step before.
 */
public final class EncodeEdge {
    public final Mode mode;
    public final int fromPosition;
    public final int charsetEncoderIndex;
    public final int characterLength;
    public final EncodeEdge previous;

    public EncodeEdge(Mode mode, int fromPosition, int charsetEncoderIndex, int characterLength, EncodeEdge previous) {
        this.mode = mode;
        this.fromPosition = fromPosition;
        this.charsetEncoderIndex = charsetEncoderIndex;
        this.characterLength = characterLength;
        this.previous = previous;
    }
}
