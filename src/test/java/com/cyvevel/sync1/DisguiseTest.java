package com.cyvevel.sync1;

import static com.cyvevel.sync1.AppDriver.click;
import static com.cyvevel.sync1.AppDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DisguiseTest {
    static MainActivity launchAccepted() {
        // Marks the first-use terms as accepted, so launch skips the welcome page.
        RuntimeEnvironment.getApplication().getSharedPreferences("first_use", 0).edit().putBoolean("accepted", true).commit();
        return AppDriver.launch();
    }

    static MainActivity showStyle(String style, String activation) {
        MainActivity activity = launchAccepted();
        activity.app.timetable.disguise = style;
        activity.app.timetable.activation = activation;
        activity.showToolPage();
        return activity;
    }

    /** The header row of a disguise page: the parent of its title's column. */
    static View header(MainActivity activity) {
        String title = MainActivity.pageLabels[MainActivity.indexOf(MainActivity.pageKeys, activity.app.timetable.disguise)];
        // The title sits in a column inside the header, so two getParent steps reach the header.
        return (View) find(activity, title).getParent().getParent();
    }

    @Test
    public void welcomeGateAcceptsOnlyWhenCheckedAndLaterStartsSkipIt() {
        MainActivity activity = AppDriver.launch();
        click(activity, "查看隐私政策");
        assertEquals("隐私政策", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The box is not checked yet, so this tap must leave the page on welcome.
        click(activity, "开始使用");
        assertEquals("welcome", activity.currentPage);
        find(activity, "我已阅读并同意以上内容").performClick();
        assertTrue(find(activity, "开始使用").isEnabled());
        // Once checked, the button is fully opaque.
        assertEquals(1.0f, find(activity, "开始使用").getAlpha(), 0.0f);
        click(activity, "开始使用");
        assertEquals("mask", activity.currentPage);
        assertNotNull(find(activity, "激活方式：长按标题"));
        assertTrue(activity.getSharedPreferences("first_use", 0).getBoolean("accepted", false));
        // A second launch reads the stored flag and opens on the mask page.
        assertEquals("mask", AppDriver.launch().currentPage);
    }

    @Test
    public void everyStyleShowsItsToolPageWithTheHint() {
        for (int i = 0; i < MainActivity.pageKeys.length; i++) {
            MainActivity activity = showStyle(MainActivity.pageKeys[i], "double_tap");
            assertEquals("mask", activity.currentPage);
            assertNotNull(MainActivity.pageKeys[i], find(activity, MainActivity.pageLabels[i]));
            assertNotNull(find(activity, "激活方式：双击标题"));
        }
        MainActivity activity = showStyle("stopwatch", "long_press");
        click(activity, "开始");
        assertEquals("秒表可用，课程表仍在后台保护", ShadowToast.getTextOfLatestToast());
        activity = showStyle("recorder", "long_press");
        click(activity, "开始录音");
        assertEquals("录音需要麦克风权限，将在首次使用时申请", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clockTicksEverySecondOnlyWhileOnTheMaskPage() {
        MainActivity activity = showStyle("clock", "long_press");
        FrameLayout first = activity.contentFrame;
        // One second of clock time must redraw the mask, which replaces the content frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FrameLayout second = activity.contentFrame;
        assertNotSame(first, second);
        assertEquals("mask", activity.currentPage);
        activity.showSettingsPage();
        FrameLayout settings = activity.contentFrame;
        // Three seconds away from the mask must not rebuild the settings page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertSame(settings, activity.contentFrame);
    }

    static String type(MainActivity activity, String keys) {
        for (String key : keys.split(" ")) {
            // Every matching button is clicked, so a key shown twice would be pressed twice.
            for (TextView view : AppDriver.texts(activity.contentLayout)) {
                if (view instanceof Button && view.getText().toString().equals(key)) {
                    view.performClick();
                }
            }
        }
        return activity.displayText;
    }

    @Test
    public void calculatorComputesWithPrecedenceAndShowsDivisionByZeroAsError() {
        MainActivity activity = showStyle("calculator", "long_press");
        // Precedence: 3 × 4 first, then 2 + 12 = 14.
        assertEquals("14", type(activity, "2 + 3 × 4 ="));
        assertEquals("14", find(activity, "14").getText().toString());
        assertEquals("3.5", type(activity, "C 7 ÷ 2 ="));
        // Left to right: (9 − 4) − 4 = 1, not 9 − (4 − 4) = 9.
        assertEquals("1", type(activity, "C 9 − 4 − 4 ="));
        assertEquals("错误", type(activity, "C 8 ÷ 0 ="));
        assertEquals("5", type(activity, "5"));
        // An operator right after clear starts from 0.
        assertEquals("0+", type(activity, "C +"));
    }

    static void swipeUp(View header) {
        long now = SystemClock.uptimeMillis();
        // Down at y 300, up at y 100 50 ms later: a 200 px upward swipe.
        header.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    @Test
    public void eachActivationOpensTodayOnlyWhenChosen() {
        MainActivity activity = showStyle("memo", "gesture");
        // In gesture mode a long press and two clicks must leave the mask in place.
        header(activity).performLongClick();
        header(activity).performClick();
        header(activity).performClick();
        assertEquals("mask", activity.currentPage);
        // The first swipe leaves the mask; only the second opens today.
        swipeUp(header(activity));
        assertEquals("mask", activity.currentPage);
        swipeUp(header(activity));
        assertEquals("today", activity.currentPage);

        activity = showStyle("memo", "long_press");
        swipeUp(header(activity));
        swipeUp(header(activity));
        assertEquals("mask", activity.currentPage);
        header(activity).performLongClick();
        assertEquals("today", activity.currentPage);

        activity = showStyle("memo", "double_tap");
        header(activity).performClick();
        assertEquals("mask", activity.currentPage);
        header(activity).performClick();
        assertEquals("today", activity.currentPage);

        activity = showStyle("calculator", "long_press");
        // The leading 0 is dropped, and in long-press mode "=" does not activate.
        assertEquals("421", type(activity, "0 4 2 1 ="));
        assertEquals("mask", activity.currentPage);
        activity = showStyle("calculator", "number_equal");
        // In number_equal mode the digits alone do nothing; "=" after them opens today.
        assertEquals("421", type(activity, "0 4 2 1"));
        type(activity, "=");
        assertEquals("today", activity.currentPage);
    }
}
