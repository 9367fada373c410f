/*
 * Holds one timetable: settings, courses, period times, lesson slots and holiday strings, with
 * conversion to and from JSON. fromJson accepts schema 1 or 2, fills missing fields with defaults,
 * accepts alternative field names and clamps numeric fields. toJson always writes schema 2 with
 * the primary field names, so a load followed by a save rewrites alternative names in primary
 * form. createDefault builds a fresh timetable with eight fixed periods. findCourse and findTime
 * resolve ids by linear search.
 */
package unnamed;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Timetable {
    public String account;
    public String activation;
    public final java.util.ArrayList<Course> courses;
    public String customName;
    public String deviceId;
    public String disguise;
    /**
     * describeWeek treats "odd" and "even" specially; any other value, including the default
     * "all", is described as every week.
     */
    public String oddEven;
    public boolean reminders;
    public long revision;
    public String semesterStart;
    public boolean showWeekend;
    public boolean syncQueued;
    public final java.util.ArrayList<PeriodTime> times;
    /**
     * Each Lesson points to a course through courseId and to a period through timeId.
     */
    public final java.util.ArrayList<Lesson> slots;
    public long lastSyncedAt;
    public boolean offlineMode;
    /**
     * A raw list of holiday strings, written back out through new JSONArray(holidays).
     */
    public final java.util.ArrayList holidays;
    public int currentWeek;

    /**
     * These defaults match fromJson's fallbacks, except deviceId, which fromJson takes from its
     * argument.
     */
    public Timetable() {
        this.revision = 0L;
        this.deviceId = "";
        this.account = "";
        this.currentWeek = 1;
        this.semesterStart = "";
        this.oddEven = "all";
        this.disguise = "calculator";
        this.activation = "long_press";
        this.customName = "小烤鱼课程表";
        this.reminders = true;
        this.offlineMode = false;
        this.showWeekend = true;
        this.syncQueued = false;
        this.lastSyncedAt = 0L;
        this.courses = new java.util.ArrayList();
        this.times = new java.util.ArrayList();
        this.slots = new java.util.ArrayList();
        this.holidays = new java.util.ArrayList();
    }

    /**
     * Writes all six course fields under the primary keys that fromJson reads first.
     */
    public static JSONObject courseToJson(Course course) throws JSONException {
        return new JSONObject()
                .put("id", course.id)
                .put("name", course.name)
                .put("teacher", course.teacher)
                .put("room", course.room)
                .put("note", course.note)
                .put("color", course.color);
    }

    /**
     * deviceId is the device id used when the JSON has none. Every array element must be an object,
     * or getJSONObject throws JSONException.
     */
    public static Timetable fromJson(String json, String deviceId) throws JSONException {
        // The JSONObject constructor throws JSONException on malformed text.
        JSONObject root = new JSONObject(json);
        // A missing schema counts as 1. Any value outside 1..2 is rejected with
        // IllegalArgumentException rather than JSONException.
        int schema = root.optInt("schema", 1);
        if (schema < 1 || schema > 2) {
            throw new IllegalArgumentException("\u4e0d\u652f\u6301\u7684\u8bfe\u8868\u6570\u636e\u7248\u672c");
        }
        Timetable timetable = new Timetable();
        timetable.deviceId = root.optString("deviceId", deviceId);
        // revision and lastSyncedAt are clamped to be non-negative and currentWeek to at least 1;
        // e.g. a stored currentWeek of -3 becomes 1.
        timetable.revision = Math.max(0L, root.optLong("revision", 0L));
        timetable.account = root.optString("account", "");
        timetable.currentWeek = Math.max(1, root.optInt("currentWeek", 1));
        timetable.semesterStart = root.optString("semesterStart", "");
        timetable.oddEven = root.optString("oddEven", "all");
        timetable.disguise = root.optString("disguise", "calculator");
        timetable.activation = root.optString("activation", "long_press");
        timetable.customName = root.optString("customName", "\u5c0f\u70e4\u9c7c\u8bfe\u7a0b\u8868");
        timetable.reminders = root.optBoolean("reminders", true);
        timetable.offlineMode = root.optBoolean("offlineMode", false);
        timetable.showWeekend = root.optBoolean("showWeekend", true);
        timetable.syncQueued = root.optBoolean("syncQueued", false);
        timetable.lastSyncedAt = Math.max(0L, root.optLong("lastSyncedAt", 0L));
        JSONArray coursesArray = root.optJSONArray("courses");
        if (coursesArray != null) {
            for (int i = 0; i < coursesArray.length(); i++) {
                JSONObject item = coursesArray.getJSONObject(i);
                Course course = new Course();
                // Without an id in the JSON, the course keeps the id it already held after
                // construction.
                course.id = item.optString("id", course.id);
                course.name = item.optString("name", "\u672a\u547d\u540d\u8bfe\u7a0b");
                course.teacher = item.optString("teacher", "");
                // room falls back to location, then to the empty string, and note falls back to
                // notes. The primary key wins when both keys are present.
                course.room = item.optString("room", item.optString("location", ""));
                course.note = item.optString("note", item.optString("notes", ""));
                course.color = item.optString("color", "#7DE7C1");
                timetable.courses.add(course);
            }
        }
        JSONArray timesArray = root.optJSONArray("times");
        if (timesArray != null) {
            for (int i = 0; i < timesArray.length(); i++) {
                JSONObject item = timesArray.getJSONObject(i);
                PeriodTime periodTime = new PeriodTime();
                periodTime.id = item.optString("id", periodTime.id);
                periodTime.label = item.optString("label", "\u8282\u6b21");
                // Reads start and end, falling back to startTime and endTime, then to 08:00 and
                // 08:45.
                periodTime.startTime = item.optString("start", item.optString("startTime", "08:00"));
                periodTime.endTime = item.optString("end", item.optString("endTime", "08:45"));
                timetable.times.add(periodTime);
            }
        }
        JSONArray slotsArray = root.optJSONArray("slots");
        if (slotsArray != null) {
            for (int i = 0; i < slotsArray.length(); i++) {
                JSONObject item = slotsArray.getJSONObject(i);
                Lesson lesson = new Lesson();
                lesson.id = item.optString("id", lesson.id);
                // Accepts either a 1-based "day" or a 0-based "dayIndex", clamped to 1..7.
                lesson.day = Math.max(1, Math.min(7, item.optInt("day", item.optInt("dayIndex", 0) + 1)));
                lesson.timeId = item.optString("timeId", "");
                lesson.courseId = item.optString("courseId", "");
                // weeks falls back to weekType, then "all". room falls back to roomOverride, then
                // the empty string.
                lesson.weeks = item.optString("weeks", item.optString("weekType", "all"));
                lesson.room = item.optString("room", item.optString("roomOverride", ""));
                lesson.note = item.optString("note", "");
                timetable.slots.add(lesson);
            }
        }
        JSONArray holidaysArray = root.optJSONArray("holidays");
        if (holidaysArray != null) {
            for (int i = 0; i < holidaysArray.length(); i++) {
                // Each element is stored as whatever string optString returns for it.
                timetable.holidays.add(holidaysArray.optString(i));
            }
        }
        // Checked only after everything else has parsed: a timetable with no period times is
        // rejected with IllegalArgumentException.
        if (timetable.times.isEmpty()) {
            throw new IllegalArgumentException("\u8bfe\u8868\u81f3\u5c11\u9700\u8981\u4e00\u4e2a\u8282\u6b21");
        }
        return timetable;
    }

    /**
     * A null deviceId becomes the empty string. semesterStart is the ISO date of the Monday of the
     * current week; called on a Thursday it gives the date three days earlier, and on a Sunday six
     * days earlier.
     */
    public static Timetable createDefault(String deviceId) {
        Timetable timetable = new Timetable();
        if (deviceId == null) {
            deviceId = "";
        }
        timetable.deviceId = deviceId;
        timetable.semesterStart = LocalDate.now().with(DayOfWeek.MONDAY).toString();
        int i = 0;
        // Eight periods whose ids are time-1 through time-8, replacing the random id from
        // PeriodTime's constructor.
        String[][] defaults = {new String[]{"第1节", "08:00", "08:45"}, new String[]{"第2节", "08:55", "09:40"}, new String[]{"第3节", "10:00", "10:45"}, new String[]{"第4节", "10:55", "11:40"}, new String[]{"第5节", "14:00", "14:45"}, new String[]{"第6节", "14:55", "15:40"}, new String[]{"第7节", "16:00", "16:45"}, new String[]{"第8节", "19:00", "19:45"}};
        while (i < 8) {
            PeriodTime periodTime = new PeriodTime();
            int number = i + 1;
            periodTime.id = "time-" + number;
            String[] period = defaults[i];
            periodTime.label = period[0];
            periodTime.startTime = period[1];
            periodTime.endTime = period[2];
            timetable.times.add(periodTime);
            i = number;
        }
        return timetable;
    }

    /**
     * Writes day as 1..7 under "day", which fromJson reads directly, so the dayIndex fallback does
     * not apply when the data is reloaded.
     */
    public static JSONObject slotToJson(Lesson lesson) throws JSONException {
        return new JSONObject()
                .put("id", lesson.id)
                .put("day", lesson.day)
                .put("timeId", lesson.timeId)
                .put("courseId", lesson.courseId)
                .put("weeks", lesson.weeks)
                .put("room", lesson.room)
                .put("note", lesson.note);
    }

    /**
     * Returns the first course with that id, or null. A null id never matches because
     * course.id.equals(null) is false.
     */
    public final Course findCourse(String id) {
        java.util.Iterator it = this.courses.iterator();
        while (it.hasNext()) {
            Course course = (Course) it.next();
            if (course.id.equals(id)) {
                return course;
            }
        }
        return null;
    }

    /**
     * Returns the first period with that id, or null. SlotStartFunction maps that null to "99:99".
     */
    public final PeriodTime findTime(String id) {
        java.util.Iterator it = this.times.iterator();
        while (it.hasNext()) {
            PeriodTime periodTime = (PeriodTime) it.next();
            if (periodTime.id.equals(id)) {
                return periodTime;
            }
        }
        return null;
    }

    /**
     * Any exception during encoding is rethrown as IllegalStateException, so callers handle no
     * checked exception. Periods are written under start and end, the keys fromJson tries first.
     */
    public final String toJson() {
        try {
            JSONObject root = new JSONObject().put("schema", 2).put("revision", this.revision).put("deviceId", this.deviceId).put("account", this.account).put("currentWeek", this.currentWeek).put("semesterStart", this.semesterStart).put("oddEven", this.oddEven).put("disguise", this.disguise).put("activation", this.activation).put("customName", this.customName).put("reminders", this.reminders).put("offlineMode", this.offlineMode).put("showWeekend", this.showWeekend).put("syncQueued", this.syncQueued).put("lastSyncedAt", this.lastSyncedAt);
            JSONArray courseArray = new JSONArray();
            java.util.Iterator it = this.courses.iterator();
            while (it.hasNext()) {
                courseArray.put(courseToJson((Course) it.next()));
            }
            root.put("courses", courseArray);
            JSONArray timeArray = new JSONArray();
            java.util.Iterator it2 = this.times.iterator();
            while (it2.hasNext()) {
                PeriodTime periodTime = (PeriodTime) it2.next();
                timeArray.put(new JSONObject()
                        .put("id", periodTime.id)
                        .put("label", periodTime.label)
                        .put("start", periodTime.startTime)
                        .put("end", periodTime.endTime));
            }
            root.put("times", timeArray);
            JSONArray slotArray = new JSONArray();
            java.util.Iterator it3 = this.slots.iterator();
            while (it3.hasNext()) {
                slotArray.put(slotToJson((Lesson) it3.next()));
            }
            return root.put("slots", slotArray).put("holidays", new JSONArray(this.holidays)).toString();
        } catch (Exception e) {
            throw new IllegalStateException("课表数据编码失败", e);
        }
    }

    /**
     * Builds a label from the current week number followed by the odd/even mode. "odd" and "even"
     * get their own text, and any other oddEven value gets the every-week text.
     */
    public final String describeWeek() {
        StringBuilder sb = new StringBuilder("第");
        sb.append(this.currentWeek);
        sb.append("周 · ");
        sb.append(this.oddEven.equals("odd")
                ? "单周"
                : this.oddEven.equals("even") ? "双周" : "每周");
        return sb.toString();
    }
}
