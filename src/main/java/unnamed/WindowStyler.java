package unnamed;

import android.view.Window;

/**
 * Window setup on API 30 and later, before the bars are hidden: content is laid out edge to edge.
 */
public abstract class WindowStyler {
    public static void apply(Window window) {
        // Only exists from API 30, so callers must check the version first.
        window.setDecorFitsSystemWindows(false);
    }
}
