/*
 * Static helpers that copy a byte range with an explicit upper-bound check and wrap an object
 * array as a fixed-size list.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class ByteArrayUtils extends Constants {
    public static byte[] copyRange(byte[] bytes, int fromIndex, int toIndex) {
        int length = bytes.length;
        // Rejects a toIndex past the end; Arrays.copyOfRange would otherwise pad the copy with
        // zeros.
        if (toIndex > length) {
            throw new IndexOutOfBoundsException(new StringBuilder("toIndex (")
                    .append(toIndex)
                    .append(") is greater than size (")
                    .append(length)
                    .append(").").toString());
        }
        return Arrays.copyOfRange(bytes, fromIndex, toIndex);
    }

    /**
     * Zero items give the shared empty list, one item gives a singleton list, and more give
     * Arrays.asList over a copy. Later writes to items therefore never show up in the result.
     */
    public static List asFixedList(Object[] items) {
        int length = items.length;
        if (length == 0) {
            return Collections.EMPTY_LIST;
        }
        if (length != 1) {
            return Arrays.asList(Arrays.copyOf(items, items.length));
        }
        return Collections.singletonList(items[0]);
    }

    protected ByteArrayUtils() {
        super(null);
    }
}
