package unnamed;

public abstract class StringUtils extends BaseText {
  /**
   * Counts both Java whitespace and Unicode space characters, so a no-break space is blank; empty
   * strings are blank.
   */
  public static boolean isBlank(String str) {
    for (int i = 0; i < str.length(); i++) {
      char charAt = str.charAt(i);
      if (!Character.isWhitespace(charAt) && !Character.isSpaceChar(charAt)) {
        return false;
      }
    }
    return true;
  }

  public static CharSequence trim(String str) {
    int i = 0;
    int length = str.length() - 1;
    boolean startFound = false;
    // Scans from the start until a non-space, then moves the end back; "  ab " gives "ab", all
    // spaces give empty.
    while (i <= length) {
      char charAt = str.charAt(!startFound ? i : length);
      boolean whitespace = Character.isWhitespace(charAt) || Character.isSpaceChar(charAt);
      if (startFound) {
        if (!whitespace) {
          break;
        }
        length--;
      } else if (whitespace) {
        i++;
      } else {
        startFound = true;
      }
    }
    return str.subSequence(i, length + 1);
  }
}
