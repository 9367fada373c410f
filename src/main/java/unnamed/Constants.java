package unnamed;

/**
 * Shared empty arrays and the binary search of ArrayStore.
 */
public abstract class Constants {
    public static final int[] EMPTY_HASHES = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];

    protected Constants(Object unused) {
    }

    /**
     * Searches the first size entries of the sorted array; absent gives ~insertion point.
     */
    public static int binarySearch(int[] array, int size, int value) {
        int low = 0;
        int high = size - 1;
        while (low <= high) {
            int middle = (low + high) >>> 1;
            int found = array[middle];
            if (found < value) {
                low = middle + 1;
            } else if (found > value) {
                high = middle - 1;
            } else {
                return middle;
            }
        }
        return ~low;
    }
}
