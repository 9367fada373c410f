package unnamed;

import com.cyvevel.sync1.auth.NativeProtection;

/**
 * Supplies whether native protection is ready; checkIndex always throws.
 */
public final class NativeTokenProvider implements ResultSupplier {
  public static void checkIndex(int i) {
    String message = "Expected index to be within 0..size()-1, but was " + i;
    throw new IllegalArgumentException(message.toString());
  }

  @Override
  public Object get() {
    return NativeProtection.isNativeReady();
  }
}
