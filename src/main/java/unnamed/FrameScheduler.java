package unnamed;

import android.view.Choreographer;

/**
 * Runs a callback on the next display frame.
 */
public abstract class FrameScheduler {
    public static void postFrameCallback(Choreographer.FrameCallback callback) {
        Choreographer.getInstance().postFrameCallback(callback);
    }
}
