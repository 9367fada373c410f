package unnamed;

/**
 * What the QR segment list needs of its encoder: GS1 mode and the error correction level
 * (ErrorCorrectionLevel ordinal: L, M, Q, H).
 */
public final class QrEncoderState {
    public final boolean gs1;
    public final int errorCorrectionLevel;

    public QrEncoderState(boolean gs1, int errorCorrectionLevel) {
        this.gs1 = gs1;
        this.errorCorrectionLevel = errorCorrectionLevel;
    }
}
