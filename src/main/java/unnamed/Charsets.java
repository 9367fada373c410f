/*
 * Resolves the platform default charset and, when the runtime supports it, a Shift_JIS charset
 * once at class load; sjisCharset stays null where Shift_JIS is unavailable, so callers must check
 * it.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

public abstract class Charsets {
    public static final Charset defaultCharset;
    public static final Charset sjisCharset;

    static {
        Charset eucJp = null;
        defaultCharset = Charset.defaultCharset();
        Charset sjis;
        try {
            sjis = Charset.forName("SJIS");
        }
        catch (UnsupportedCharsetException e) {
            // An unsupported name leaves the field null rather than failing class initialization.
            sjis = null;
        }
        sjisCharset = sjis;
        // Availability probes; only the Shift_JIS lookup is kept
        try {
            Charset.forName("GB2312");
        }
        catch (UnsupportedCharsetException e) {}
        try {
            eucJp = Charset.forName("EUC_JP");
        }
        catch (UnsupportedCharsetException e) {}
        final Charset sjisCheck = sjisCharset;
        if (sjisCheck == null || !sjisCheck.equals(defaultCharset)) {
            if (eucJp == null || !eucJp.equals(defaultCharset)) {}
        }
    }
}
