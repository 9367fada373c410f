package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class ByteArrayUtils extends Constants {
    /**
     * The explicit check gives a message stating both sizes. Arrays.copyOfRange still throws for a
     * negative start or a start after the end.
     */
    public static byte[] copyRange(byte[] bArr, int i, int i2) {
        int length = bArr.length;
        if (i2 > length) {
            throw new IndexOutOfBoundsException(new StringBuilder("toIndex (")
                    .append(i2)
                    .append(") is greater than size (")
                    .append(length)
                    .append(").").toString());
        }
        return Arrays.copyOfRange(bArr, i, i2);
    }

    /**
     * Empty input gives the shared empty list and a single element gives a singleton. Longer input
     * is copied first, so later writes to the array do not show through. The result cannot change
     * size.
     */
    public static List asFixedList(Object[] objArr) {
        int length = objArr.length;
        if (length == 0) {
            return Collections.EMPTY_LIST;
        }
        if (length != 1) {
            return Arrays.asList(Arrays.copyOf(objArr, objArr.length));
        }
        return Collections.singletonList(objArr[0]);
    }

    protected ByteArrayUtils() {
        super(null);
    }
}
