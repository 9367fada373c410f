package com.cyvevel.sync1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Test
    public void freshStartLoadsTimetableAndShowsWelcomePage() {
        MainActivity activity = AppDriver.launch();
        assertNotNull(activity.app.timetable);
        // A fresh timetable has 8 periods, and ImportExportTest counts new periods from this.
        assertEquals(8, activity.app.timetable.times.size());
        assertEquals("welcome", activity.currentPage);
        assertNotNull(AppDriver.find(activity, "示例课程表"));
        // The cast fails unless the agreement text belongs to a CheckBox.
        assertNotNull((CheckBox) AppDriver.find(activity, "我已阅读并同意以上内容"));
        // Start stays disabled before the agreement box is ticked.
        assertFalse(AppDriver.find(activity, "开始使用").isEnabled());
    }
}
