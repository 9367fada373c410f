package unnamed;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Version;

/**
 * Whether a number of data bits fits a QR version at an error correction level.
 */
public abstract class QrFitChecker {
    public static boolean willFit(int bits, Version version, int errorCorrectionLevel) {
        int dataCodewords = version.getTotalCodewords()
                - version.getECBlocksForLevel(ErrorCorrectionLevel.values()[errorCorrectionLevel]).getTotalECCodewords();
        return (bits + 7) / 8 <= dataCodewords;
    }
}
