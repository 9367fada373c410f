package com.cyvevel.sync1;

import static com.cyvevel.sync1.AppDriver.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.Course;
import unnamed.Lesson;
import unnamed.Timetable;

@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {
    /** Clicks the button, then answers the document picker it opened with the file. */
    static void pick(MainActivity activity, String button, File file) {
        click(activity, button);
        // The click must have started an activity for result, or this is null and the test throws.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker's own intent is passed back, as the activity's result handler would see it
        // after the real document picker.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** A file without an extension, as a content Uri's last segment may be. */
    static File file(MainActivity activity, String text) throws Exception {
        // An empty suffix, unlike null which gives ".tmp", leaves the name without an extension,
        // so every import here has to tell CSV, iCalendar and JSON apart by content.
        File file = File.createTempFile("picked", "", activity.getCacheDir());
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * One line per lesson, in slot order, as name/teacher/room/day/start-end/weeks; empty fields
     * leave adjacent slashes, as in "程序设计///4/19:00-20:30/all".
     */
    static List<String> describe(Timetable timetable) {
        List<String> lines = new ArrayList<>();
        for (Lesson lesson : timetable.slots) {
            Course course = timetable.findCourse(lesson.courseId);
            lines.add(course.name + "/" + course.teacher + "/" + course.room + "/" + lesson.day + "/"
                    + timetable.findTime(lesson.timeId).startTime + "-" + timetable.findTime(lesson.timeId).endTime + "/" + lesson.weeks);
        }
        return lines;
    }

    @Test
    public void csvRowsBecomeLessonsAndSameNamesShareACourse() throws Exception {
        MainActivity activity = TimetableTest.openTimetable();
        // The leading byte order mark must be skipped before the header, and the quoted room keeps
        // its comma as one field.
        pick(activity, "导入", file(activity, "\uFEFFname,teacher,room,day,start,end,weeks\n"
                + "高等数学,李老师,\"A101, 东楼\",1,08:00,08:45,all\n"
                + "大学物理,张老师,B202,3,14:00,15:35,odd\n"
                + "高等数学,,,4,10:00,10:45,even\n"));
        Timetable timetable = activity.app.timetable;
        // The third row has the same name as the first, so it joins that course and its line shows
        // the first row's teacher and room.
        assertEquals(2, timetable.courses.size());
        assertEquals(List.of("高等数学/李老师/A101, 东楼/1/08:00-08:45/all", "大学物理/张老师/B202/3/14:00-15:35/odd",
                "高等数学/李老师/A101, 东楼/4/10:00-10:45/even"), describe(timetable));
        // Starting from the 8 periods a fresh timetable has (see StartupTest), three new times
        // give 9, so only one new period was added and the other two reuse existing ones.
        assertEquals(9, timetable.times.size());
        // The count is courses, not rows: three rows, two courses.
        assertEquals("已导入 2 门课程", ShadowToast.getTextOfLatestToast());
        assertEquals("today", activity.currentPage);
    }

    @Test
    public void calendarEventsBecomeLessons() throws Exception {
        MainActivity activity = TimetableTest.openTimetable();
        // The escaped comma in DESCRIPTION and the folded SUMMARY line (CRLF followed by a space)
        // must both be undone by the parser.
        pick(activity, "导入", file(activity, "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nSUMMARY:线性代数\r\n"
                + "LOCATION:C303\r\nDESCRIPTION:带计算器\\, 草稿纸\r\nDTSTART;TZID=Asia/Shanghai:20260907T100000\r\n"
                + "DTEND;TZID=Asia/Shanghai:20260907T104500\r\nEND:VEVENT\r\nBEGIN:VEVENT\r\nSUMMARY:程序设\r\n 计\r\n"
                + "DTSTART:20260910T190000\r\nDTEND:20260910T203000\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n"));
        Timetable timetable = activity.app.timetable;
        // Each event's day is its start date's weekday, Monday 1 through Sunday 7: a Monday start
        // gives 1, a Thursday start gives 4.
        assertEquals(List.of("线性代数//C303/1/10:00-10:45/all", "程序设计///4/19:00-20:30/all"), describe(timetable));
        assertEquals("带计算器, 草稿纸", timetable.courses.get(0).note);
    }

    @Test
    public void jsonBackupIsReadAndExportThenImportGivesTheSameTimetable() throws Exception {
        MainActivity activity = TimetableTest.openTimetable();
        Timetable backup = Timetable.createDefault("another-watch");
        TimetableTest.lessonToday(backup, "数据结构", java.time.LocalTime.of(8, 0), java.time.LocalTime.of(9, 0));
        TimetableTest.lessonToday(backup, "操作系统", java.time.LocalTime.of(14, 0), java.time.LocalTime.of(15, 0));
        pick(activity, "导入", file(activity, backup.toJson()));
        assertEquals(describe(backup), describe(activity.app.timetable));
        // The imported file carries another device's id; after import the timetable takes this
        // device's id.
        assertEquals(activity.app.getDeviceIdentifier(), activity.app.timetable.deviceId);

        // An empty file serves as the export target.
        File exported = file(activity, "");
        click(activity, "设置");
        pick(activity, "导出本地 JSON 备份", exported);
        assertEquals("JSON 备份已导出", ShadowToast.getTextOfLatestToast());
        activity.app.timetable.courses.clear();
        activity.app.timetable.slots.clear();
        // Settings is opened again because an import returns to the today page.
        click(activity, "设置");
        pick(activity, "导入 .ics / .csv / .json", exported);
        assertEquals(describe(backup), describe(activity.app.timetable));
    }

    @Test
    public void unreadableFilesShowTheFailureAndKeepTheTimetable() throws Exception {
        MainActivity activity = TimetableTest.openTimetable();
        // Every bad file must leave this very object in place, so a failed parse may not replace
        // the timetable, even in part.
        Timetable before = activity.app.timetable;
        String[][] cases = {
            {"just some notes\nnothing else", "CSV 第 1 行"},
            {"name,day,start\n高等数学,1,08:00\n大学物理,8,10:00\n", "CSV 第 3 行：day 须为 1–7"},
            {"name,day,start\n高等数学,1,8点\n", "CSV 第 2 行：start 须为 HH:mm"},
            {"BEGIN:VCALENDAR\nBEGIN:VEVENT\nSUMMARY:体育\nEND:VEVENT\nEND:VCALENDAR\n", "体育）缺少 DTSTART"},
            {"{\"schema\": 2, \"times\": []}", "课表至少需要一个节次"},
        };
        for (String[] item : cases) {
            pick(activity, "导入", file(activity, item[0]));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("导入失败", shadowOf(dialog).getTitle().toString());
            // The full message is the assertion text, so a failure shows what the dialog actually
            // said.
            assertTrue(shadowOf(dialog).getMessage().toString(), shadowOf(dialog).getMessage().toString().contains(item[1]));
            assertSame(before, activity.app.timetable);
            dialog.dismiss();
        }
    }
}
