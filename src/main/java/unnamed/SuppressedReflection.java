package unnamed;

import java.lang.reflect.Method;

/**
 * Looked up once at class load; stays null where Throwable has no addSuppressed(Throwable).
 */
public abstract class SuppressedReflection {
  public static final Method addSuppressedMethod;

  static {
    Method[] methods = Throwable.class.getMethods();
    int length = methods.length;
    int getSuppressedIndex = 0;
    int index = 0;
    Method method;
    // Finds addSuppressed(Throwable), or leaves null when absent
    while (true) {
      method = null;
      Object parameterType = null;
      if (index >= length) {
        break;
      }
      method = methods[index];
      if (BaseTask.equal(method.getName(), "addSuppressed")) {
        Class[] parameterTypes = method.getParameterTypes();
        if (parameterTypes.length == 1) {
          parameterType = parameterTypes[0];
        }
        // Only a single Throwable parameter counts; other overloads are skipped.
        if (BaseTask.equal(parameterType, Throwable.class)) {
          break;
        }
      }
      index++;
    }
    addSuppressedMethod = method;
    int methodCount = methods.length;
    for (; getSuppressedIndex < methodCount
        && !BaseTask.equal(methods[getSuppressedIndex].getName(), "getSuppressed"); getSuppressedIndex++) {}
  }
}
