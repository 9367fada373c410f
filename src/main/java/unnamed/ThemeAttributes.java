/*
 * Holds a fixed array of twelve attribute resource ids as a shared static constant.
 */
package unnamed;

public abstract class ThemeAttributes {
	public static final int[] attributeIds = {16842948, 16842987, 16842993, 2130837516, 2130837517, 2130837518, 2130837519, 2130837520, 2130837537, 2130837546, 2130837563, 2130837564};
}
