package unnamed;

import java.util.UUID;

/**
 * One weekly lesson of a course: ISO day (1 = Monday), the period by timeId, and all/odd/even weeks.
 */
public final class Lesson {
    public String id;
    public int day;
    public String timeId;
    public String courseId;
    public String weeks;
    public String room;
    public String note;

    public Lesson() {
        this.id = UUID.randomUUID().toString();
        this.day = 1;
        this.timeId = "";
        this.courseId = "";
        this.weeks = "all";
        this.room = "";
        this.note = "";
    }
}
