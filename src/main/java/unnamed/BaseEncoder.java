package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Bundle;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static helpers: timetable import, poll delay, signer digests, closing, bundle class loaders.
 */
public abstract class BaseEncoder {
    public final BaseTask task;

    public BaseEncoder(BaseTask task) {
        this.task = task;
    }

    /**
     * Reads a timetable file, telling the format by its content: the app's JSON backup, an
     * iCalendar file, else CSV. CSV and iCalendar start from the default timetable of deviceId.
     */
    public static Timetable importTimetable(ContentResolver resolver, Uri uri, String name, String deviceId) throws Exception {
        String text;
        try (InputStream input = resolver.openInputStream(uri)) {
            if (input == null) {
                throw new IOException("无法读取 " + name);
            }
            text = new String(input.readAllBytes(), StandardCharsets.UTF_8).replace("\uFEFF", "");
        }
        String head = text.trim();
        if (head.startsWith("{")) {
            return Timetable.fromJson(head, deviceId);
        }
        if (head.startsWith("BEGIN:VCALENDAR")) {
            return importCalendar(text, deviceId);
        }
        return importCsv(text, deviceId);
    }

    /**
     * A header line names the columns (name and day required; teacher, room, note, color, start,
     * end, weeks optional); each further line is one lesson, and lines with the same name share a
     * course.
     */
    private static Timetable importCsv(String text, String deviceId) {
        String[] lines = text.split("\r?\n");
        List<String> header = splitCsvLine(lines[0]);
        for (int i = 0; i < header.size(); i++) {
            header.set(i, header.get(i).trim().toLowerCase());
        }
        if (!header.contains("name") || !header.contains("day")) {
            throw new IllegalArgumentException("CSV 第 1 行须为表头，且含 name 和 day 列");
        }
        Timetable timetable = Timetable.createDefault(deviceId);
        for (int n = 1; n < lines.length; n++) {
            if (lines[n].trim().isEmpty()) {
                continue;
            }
            List<String> cells = splitCsvLine(lines[n]);
            HashMap<String, String> row = new HashMap<>();
            for (int i = 0; i < header.size(); i++) {
                row.put(header.get(i), i < cells.size() ? cells.get(i).trim() : "");
            }
            String where = "CSV 第 " + (n + 1) + " 行：";
            if (row.get("name").isEmpty()) {
                throw new IllegalArgumentException(where + "缺少课程名称 name");
            }
            int day;
            try {
                day = Integer.parseInt(row.get("day"));
            } catch (NumberFormatException error) {
                day = 0;
            }
            if (day < 1 || day > 7) {
                throw new IllegalArgumentException(where + "day 须为 1–7");
            }
            String weeks = row.getOrDefault("weeks", "");
            if (weeks.isEmpty()) {
                weeks = "all";
            } else if (!weeks.equals("all") && !weeks.equals("odd") && !weeks.equals("even")) {
                throw new IllegalArgumentException(where + "weeks 须为 all、odd 或 even");
            }
            LocalTime start = parseCsvTime(row.getOrDefault("start", ""), where + "start");
            LocalTime end = parseCsvTime(row.getOrDefault("end", ""), where + "end");
            int courses = timetable.courses.size();
            Lesson lesson = addLesson(timetable, row.get("name"), day, start, end);
            lesson.weeks = weeks;
            // A course takes its details from its first line.
            if (timetable.courses.size() > courses) {
                Course course = timetable.findCourse(lesson.courseId);
                course.teacher = row.getOrDefault("teacher", "");
                course.room = row.getOrDefault("room", "");
                course.note = row.getOrDefault("note", "");
                if (!row.getOrDefault("color", "").isEmpty()) {
                    course.color = row.get("color");
                }
            }
        }
        return timetable;
    }

    /**
     * Each VEVENT is one lesson: SUMMARY the course, LOCATION the room, DESCRIPTION the note, and
     * DTSTART/DTEND the weekday and times.
     */
    private static Timetable importCalendar(String text, String deviceId) {
        // Folded lines continue after a leading space or tab.
        String[] lines = text.replaceAll("\r?\n[ \t]", "").split("\r?\n");
        Timetable timetable = Timetable.createDefault(deviceId);
        HashMap<String, String> event = null;
        int events = 0;
        for (String line : lines) {
            if (line.equals("BEGIN:VEVENT")) {
                event = new HashMap<>();
            } else if (line.equals("END:VEVENT") && event != null) {
                events++;
                String summary = event.getOrDefault("SUMMARY", "未命名课程");
                if (!event.containsKey("DTSTART")) {
                    throw new IllegalArgumentException("第 " + events + " 个 VEVENT（" + summary + "）缺少 DTSTART");
                }
                LocalDateTime start = parseCalendarTime(event.get("DTSTART"), "DTSTART");
                LocalDateTime end = event.containsKey("DTEND") ? parseCalendarTime(event.get("DTEND"), "DTEND") : null;
                int courses = timetable.courses.size();
                Lesson lesson = addLesson(timetable, summary, start.getDayOfWeek().getValue(),
                        start.toLocalTime(), end == null ? null : end.toLocalTime());
                if (timetable.courses.size() > courses) {
                    Course course = timetable.findCourse(lesson.courseId);
                    course.room = event.getOrDefault("LOCATION", "");
                    course.note = event.getOrDefault("DESCRIPTION", "");
                }
                event = null;
            } else if (event != null && line.indexOf(':') > 0) {
                String property = line.substring(0, line.indexOf(':'));
                String name = property.contains(";") ? property.substring(0, property.indexOf(';')) : property;
                event.put(name, unescapeCalendar(line.substring(line.indexOf(':') + 1)));
            }
        }
        if (events == 0) {
            throw new IllegalArgumentException("日历文件中没有任何 VEVENT 课程");
        }
        return timetable;
    }

    /**
     * Adds a lesson of the named course (made on first use) on day, in the period that starts at
     * start and ends at end (start plus 45 minutes without end), or in a new period for the two;
     * without start the lesson has no period.
     */
    private static Lesson addLesson(Timetable timetable, String courseName, int day, LocalTime start, LocalTime end) {
        Course course = null;
        for (Course item : timetable.courses) {
            if (item.name.equals(courseName)) {
                course = item;
            }
        }
        if (course == null) {
            course = new Course();
            course.name = courseName;
            timetable.courses.add(course);
        }
        Lesson lesson = new Lesson();
        lesson.courseId = course.id;
        lesson.day = day;
        if (start != null) {
            String startText = start.format(DateTimeFormatter.ofPattern("HH:mm"));
            String endText = (end == null ? start.plusMinutes(45) : end).format(DateTimeFormatter.ofPattern("HH:mm"));
            PeriodTime period = null;
            for (PeriodTime item : timetable.times) {
                if (item.startTime.equals(startText) && item.endTime.equals(endText)) {
                    period = item;
                }
            }
            if (period == null) {
                period = new PeriodTime();
                period.label = "第" + (timetable.times.size() + 1) + "节";
                period.startTime = startText;
                period.endTime = endText;
                timetable.times.add(period);
            }
            lesson.timeId = period.id;
        }
        timetable.slots.add(lesson);
        return lesson;
    }

    private static LocalTime parseCsvTime(String value, String what) {
        if (value.isEmpty()) {
            return null;
        }
        try {
            return LocalTime.parse(value.length() == 4 ? "0" + value : value);
        } catch (Exception error) {
            throw new IllegalArgumentException(what + " 须为 HH:mm，而不是 " + value);
        }
    }

    /**
     * Reads 20240902T080000, with Z as UTC shown in local time; a date alone counts as midnight.
     */
    private static LocalDateTime parseCalendarTime(String value, String property) {
        try {
            if (value.length() == 8) {
                return LocalDate.parse(value, DateTimeFormatter.BASIC_ISO_DATE).atStartOfDay();
            }
            LocalDateTime time = LocalDateTime.parse(value.replace("Z", ""), DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss"));
            return value.endsWith("Z") ? time.atOffset(ZoneOffset.UTC).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime() : time;
        } catch (Exception error) {
            throw new IllegalArgumentException(property + " 的时间无法识别：" + value);
        }
    }

    private static String unescapeCalendar(String value) {
        return value.replace("\\n", "\n").replace("\\N", "\n").replace("\\,", ",").replace("\\;", ";").replace("\\\\", "\\");
    }

    /**
     * Splits one CSV line at commas outside double quotes; "" inside quotes is one quote.
     */
    private static List<String> splitCsvLine(String line) {
        ArrayList<String> cells = new ArrayList<>();
        StringBuilder cell = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"' && quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                cell.append('"');
                i++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                cells.add(cell.toString());
                cell.setLength(0);
            } else {
                cell.append(c);
            }
        }
        cells.add(cell.toString());
        return cells;
    }

    /**
     * The QR login poll delay in seconds; at least one.
     */
    public static int pollDelaySeconds(int seconds) {
        return Math.max(1, seconds);
    }

    /**
     * SHA-256 digests, upper-case hex, of the certificates that sign this package.
     */
    public static List getSignerDigests(Context context, boolean history) {
        ArrayList<String> digests = new ArrayList<>();
        try {
            SigningInfo signing = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
            if (signing == null) {
                return digests;
            }
            for (Signature signature : signing.getApkContentsSigners()) {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-256").digest(signature.toByteArray())) {
                    hex.append(String.format("%02X", b));
                }
                digests.add(hex.toString());
            }
            return digests;
        } catch (Exception error) {
            throw new IllegalStateException("无法读取应用签名", error);
        }
    }

    /**
     * Closes closeable; a failure while closing after an earlier one is added to it as suppressed.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        if (closeable == null) {
            return;
        }
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeError) {
            cause.addSuppressed(closeError);
        }
    }

    /**
     * Gives the bundle this app's class loader, so that parcelables in it can be read.
     */
    public static Bundle unwrapBundle(Bundle bundle) {
        bundle.setClassLoader(BaseEncoder.class.getClassLoader());
        return bundle;
    }
}
