package com.cyvevel.sync1;

import static com.cyvevel.sync1.AppDriver.click;
import static com.cyvevel.sync1.AppDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.Course;
import unnamed.Lesson;
import unnamed.PeriodTime;
import unnamed.Timetable;

@RunWith(RobolectricTestRunner.class)
public class TimetableTest {
    static MainActivity openTimetable() {
        // Every test in this class starts from the main timetable page.
        MainActivity activity = DisguiseTest.launchAccepted();
        activity.returnToMainPage();
        return activity;
    }

    /** Adds a course with one lesson today in a new period from start to end. */
    static Course lessonToday(Timetable timetable, String name, LocalTime start, LocalTime end) {
        PeriodTime period = new PeriodTime();
        // Zero seconds keep LocalTime.toString() in HH:mm: 08:00 prints "08:00", while 08:00:30
        // would print "08:00:30".
        period.startTime = start.withNano(0).withSecond(0).toString();
        period.endTime = end.withNano(0).withSecond(0).toString();
        timetable.times.add(period);
        Course course = new Course();
        course.name = name;
        timetable.courses.add(course);
        Lesson lesson = new Lesson();
        lesson.courseId = course.id;
        lesson.timeId = period.id;
        // ISO weekday, Monday 1 through Sunday 7, the same range the importer accepts.
        lesson.day = LocalDate.now().getDayOfWeek().getValue();
        timetable.slots.add(lesson);
        return course;
    }

    /**
     * Depth-first in child order with the root first, so index 0 is the first field in the layout.
     */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    static AlertDialog dialog() {
        // Null when no dialog has been shown yet, which the assert turns into a clear failure.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    @Test
    public void todayShowsCurrentNextOrNoneWithConflictsAndOneReminder() {
        // Lessons around now must not cross midnight: a default zone puts local time near noon
        // (in whole minutes, since TimeZone reads an offset with seconds as GMT).
        TimeZone original = TimeZone.getDefault();
        // UTC time of day in seconds, cut down to whole minutes.
        int utc = LocalTime.now(ZoneOffset.UTC).toSecondOfDay() / 60 * 60;
        // The offset makes local time exactly noon. For example, at 09:30 UTC, utc is 34200,
        // floorMod(-34200, 86400) is 52200, minus 43200 is +02:30, and local time is 12:00. The
        // offset stays within -12:00 to +11:59.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(Math.floorMod(-utc, 86400) - 43200)));
        try {
            checkToday();
        } finally {
            // Restored even on failure so that later tests see the real zone.
            TimeZone.setDefault(original);
        }
    }

    static void checkToday() {
        MainActivity activity = openTimetable();
        assertNotNull(find(activity, "今天没有排课"));
        Timetable timetable = activity.app.timetable;
        LocalTime now = LocalTime.now();
        // A lesson from 00:00 to 00:01 is already over at noon. Its course is reused later for the
        // conflict.
        Course done = lessonToday(timetable, "晨读", LocalTime.MIN, LocalTime.MIN.plusMinutes(1));
        activity.showTodayPage();
        assertNotNull(now.toString(), find(activity, "今天课程已结束"));
        // Only the lessons are cleared; the course and the period stay.
        timetable.slots.clear();
        lessonToday(timetable, "高等数学", now.minusMinutes(20), now.plusMinutes(20));
        lessonToday(timetable, "大学英语", now.plusMinutes(3), now.plusMinutes(40));
        activity.showTodayPage();
        assertEquals("高等数学", find(activity, "高等数学").getText().toString());
        assertNotNull(find(activity, "大学英语"));
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The lesson starting in 3 minutes triggers one reminder of 120 ms.
        assertEquals(120L, shadowOf(vibrator).getMilliseconds());
        vibrator.cancel();
        activity.showTodayPage();
        // After the cancel, showing the page again must not vibrate, so the reminder fires only
        // once.
        assertFalse(shadowOf(vibrator).isVibrating());
        assertNull(find(activity, "时间冲突"));
        Lesson twin = new Lesson();
        twin.courseId = done.id;
        // Same day and period as the first lesson, which after the clear is 高等数学, making exactly
        // one conflict.
        twin.day = timetable.slots.get(0).day;
        twin.timeId = timetable.slots.get(0).timeId;
        timetable.slots.add(twin);
        activity.showTodayPage();
        assertNotNull(find(activity, "发现 1 个时间冲突"));
    }

    @Test
    public void weekPageFiltersOddAndEvenWeeksAndNavigationMovesBetweenPages() {
        MainActivity activity = openTimetable();
        Timetable timetable = activity.app.timetable;
        lessonToday(timetable, "单周实验", LocalTime.of(8, 0), LocalTime.of(9, 0));
        timetable.slots.get(0).weeks = "odd";
        lessonToday(timetable, "双周实验", LocalTime.of(10, 0), LocalTime.of(11, 0));
        timetable.slots.get(1).weeks = "even";
        timetable.currentWeek = 3;
        click(activity, "周视图");
        assertEquals("week", activity.currentPage);
        assertNotNull(find(activity, "单周实验"));
        assertNull(find(activity, "双周实验"));
        // Both lessons fall on today's weekday, so the other six days of the week show the
        // placeholder.
        assertEquals(6, views(activity.contentLayout, android.widget.TextView.class).stream()
                .filter(v -> "无课程".equals(v.getText().toString())).count());
        timetable.currentWeek = 4;
        // Changing the week does not redraw the page by itself.
        activity.showCurrentPage();
        assertNull(find(activity, "单周实验"));
        assertNotNull(find(activity, "双周实验"));
        click(activity, "课程");
        assertEquals("courses", activity.currentPage);
        assertNotNull(find(activity, "2 门课程 · 2 个排课"));
        click(activity, "设置");
        assertEquals("settings", activity.currentPage);
        activity.onBackPressed();
        // Back from settings goes to the today page, not to the week page it came from.
        assertEquals("today", activity.currentPage);
        assertNotNull(find(activity, "接下来"));
    }

    @Test
    public void courseDialogAddsEditsAndDeletesCourses() throws Exception {
        MainActivity activity = openTimetable();
        click(activity, "课程");
        click(activity, "添加课程");
        AlertDialog dialog = dialog();
        List<EditText> fields = views(dialog.getWindow().getDecorView(), EditText.class);
        List<Spinner> spinners = views(dialog.getWindow().getDecorView(), Spinner.class);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Saving with an empty name keeps the dialog open and marks the name field.
        assertTrue(dialog.isShowing());
        assertEquals("请填写课程名称", fields.get(0).getError().toString());
        fields.get(0).setText("线性代数");
        fields.get(1).setText("王老师");
        fields.get(2).setText("A101");
        // Spinner positions start at 0: day position 2 is day 3, period position 3 is "time-4",
        // and weeks position 1 is "odd".
        spinners.get(0).setSelection(2);
        spinners.get(1).setSelection(3);
        spinners.get(2).setSelection(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        Timetable timetable = activity.app.timetable;
        Course course = timetable.courses.get(0);
        assertEquals("王老师", course.teacher);
        Lesson lesson = timetable.slots.get(0);
        assertEquals(course.id, lesson.courseId);
        assertEquals(3, lesson.day);
        assertEquals("time-4", lesson.timeId);
        assertEquals("odd", lesson.weeks);
        assertEquals("courses", activity.currentPage);
        assertNotNull(find(activity, "王老师 · A101"));

        click(activity, "编辑");
        dialog = dialog();
        fields = views(dialog.getWindow().getDecorView(), EditText.class);
        spinners = views(dialog.getWindow().getDecorView(), Spinner.class);
        assertEquals(2, spinners.get(0).getSelectedItemPosition());
        fields.get(0).setText("线性代数（二）");
        spinners.get(0).setSelection(4);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Editing changes the same Course and Lesson objects in place and adds no new ones.
        assertEquals(1, timetable.courses.size());
        assertEquals(1, timetable.slots.size());
        assertEquals("线性代数（二）", course.name);
        assertEquals(5, lesson.day);

        click(activity, "删除课程");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete is posted to the main looper and needs an idle to run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(timetable.courses.isEmpty());
        assertTrue(timetable.slots.isEmpty());
        assertNotNull(find(activity, "还没有课程"));
        AppDriver.settle(activity.app);
        // Reads the raw file to prove the deletion reached disk.
        assertFalse(new String(Files.readAllBytes(activity.app.timetableStore.file.toPath())).contains("线性代数"));
    }

    @Test
    public void semesterDialogSavesGoodInputAndKeepsTheOldValueForBadInput() {
        MainActivity activity = openTimetable();
        click(activity, "周视图");
        click(activity, "调整周次");
        AlertDialog dialog = dialog();
        List<EditText> fields = views(dialog.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText("7");
        fields.get(1).setText("2026-09-07");
        // Position 2 stores "even".
        views(dialog.getWindow().getDecorView(), Spinner.class).get(0).setSelection(2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Timetable timetable = activity.app.timetable;
        assertEquals(7, timetable.currentWeek);
        assertEquals("2026-09-07", timetable.semesterStart);
        assertEquals("even", timetable.oddEven);
        assertEquals("week", activity.currentPage);
        assertNotNull(find(activity, "第 7 周"));

        click(activity, "设置");
        click(activity, "编辑学期设置");
        dialog = dialog();
        fields = views(dialog.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText("0");
        // Week 0 and a month of 13 are rejected, and the old values are kept.
        fields.get(1).setText("2026-13-40");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, timetable.currentWeek);
        assertEquals("2026-09-07", timetable.semesterStart);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("settings", activity.currentPage);
    }

    @Test
    public void pickersStoreTheStyleAndTheActivation() {
        MainActivity activity = openTimetable();
        click(activity, "设置");
        click(activity, "选择样式");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("clock", activity.app.timetable.disguise);
        click(activity, "设置激活方式");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("number_equal", activity.app.timetable.activation);
        assertNotNull(find(activity, "时钟 · 0421 ="));
    }

    @Test
    public void anEditSurvivesARestartAndAFailedSaveSaysSo() throws Exception {
        MainActivity activity = openTimetable();
        activity.app.timetable.customName = "我的课表";
        activity.app.pushTimetable();
        AppDriver.settle(activity.app);
        // Cleared so that the relaunch has to read the timetable from disk and cannot reuse the
        // one in memory.
        activity.app.timetable = null;
        MainActivity restarted = AppDriver.launch();
        assertEquals("我的课表", restarted.app.timetable.customName);
        assertEquals(restarted.app.getDeviceIdentifier(), restarted.app.timetable.deviceId);

        File file = restarted.app.timetableStore.file;
        file.delete();
        // A directory in the file's place makes the next save fail.
        file.mkdir();
        restarted.app.pushTimetable();
        AppDriver.settle(restarted.app);
        assertEquals("本地保存失败，仍保留当前页面内容", ShadowToast.getTextOfLatestToast());
    }
}
