package unnamed;

import java.util.UUID;

/**
 * One course; its lessons refer to it by id.
 */
public final class Course {
    public String id;
    public String name;
    public String teacher;
    public String room;
    public String note;
    public String color;

    /**
     * The random id and the colour are defaults; loaders and editors overwrite them.
     */
    public Course() {
        this.id = UUID.randomUUID().toString();
        this.name = "";
        this.teacher = "";
        this.room = "";
        this.note = "";
        this.color = "#7DE7C1";
    }
}
