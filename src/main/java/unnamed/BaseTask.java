package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Base of the compare-and-set strategies (AtomicUpdaters, LockedUpdaters), with the shared static
 * helpers: null-safe equality, the uninitialized-field failure, trace lookup state and QR encoding.
 */
public abstract class BaseTask {
    public static volatile Method isTagEnabledMethod;
    public static volatile long traceTag;

    public BaseTask() {
    }

    public BaseTask(int flags) {
    }

    public abstract boolean casState(Node node, State expected);

    public abstract boolean casValue(Node node, Object expected, Object update);

    public abstract boolean casHead(Node node, Waiter expected, Waiter update);

    public abstract void setNext(Waiter waiter, Waiter next);

    public abstract void setThread(Waiter waiter, Thread thread);

    public static boolean equal(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * Always throws: a field that must be set before use was not.
     */
    public static void throwUninitialized() {
        throw new IllegalStateException("lateinit property has not been initialized");
    }

    /**
     * Draws contents as a QR code of the given size.
     */
    public static BitMatrix encode(String contents, int width, int height, Map<EncodeHintType, ?> hints) {
        try {
            return new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException error) {
            throw new IllegalArgumentException(error);
        }
    }
}
