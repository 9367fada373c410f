package com.cyvevel.sync1;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** Starts the app as the launcher does and drives its views by their text. */
final class AppDriver {
    private AppDriver() {
    }

    /** The last launched activity's controller, to pause and resume it as the system does. */
    static ActivityController<MainActivity> controller;

    /** Launches the package's launcher activity, then lets the timetable load finish. */
    static MainActivity launch() {
        // Uses the launcher intent, so the manifest's entry point is what gets started.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.cyvevel.sync1");
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = controller.get();
        settle(activity.app);
        return activity;
    }

    /** Waits for the app's executor and runs what it posted to the main thread. */
    static void settle(TimetableApp app) {
        try {
            // An empty task finishes after work queued before it, if the executor runs tasks in
            // order; the wait is bounded at 10 s.
            app.syncExecutor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        } catch (Exception error) {
            throw new AssertionError(error);
        }
        // Then runs what that work posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs main-thread work until the condition holds, for work on other threads; 10 s at most. */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idle first, so results posted from other threads land before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The pause gives other threads time between checks.
                Thread.sleep(20);
            } catch (InterruptedException error) {
                throw new AssertionError(error);
            }
        }
    }

    static List<TextView> texts(View root) {
        List<TextView> found = new ArrayList<>();
        collect(root, found);
        return found;
    }

    /**
     * Depth first, parents before children, so find returns the first match in tree order.
     */
    private static void collect(View view, List<TextView> found) {
        if (view instanceof TextView) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** The first view whose text contains part, or null. */
    static TextView find(View root, String part) {
        for (TextView view : texts(root)) {
            // A substring match; click needs the whole text instead.
            if (view.getText().toString().contains(part)) {
                return view;
            }
        }
        return null;
    }

    static TextView find(MainActivity activity, String part) {
        return find(activity.getWindow().getDecorView(), part);
    }

    /** Draws a frame, then clicks the clickable view with exactly this text, laid out wider than 0 to be tapped, and runs what the click posted. */
    static void click(View root, String text) {
        // One frame lets layout give views their widths before the zero-width check.
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        for (TextView view : texts(root)) {
            if (view.hasOnClickListeners() && view.getText().toString().equals(text)) {
                // A view with no width cannot be tapped by a user, so the test fails here.
                if (view.getWidth() == 0) {
                    throw new AssertionError(text + " is laid out 0 px wide");
                }
                view.performClick();
                // Runs what the click posted before the caller checks the result.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no view to click shows " + text);
    }

    static void click(MainActivity activity, String part) {
        click(activity.getWindow().getDecorView(), part);
    }
}
