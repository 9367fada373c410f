package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.cyvevel.sync1.MainActivity;

/**
 * The course dialog's save button: mode 0 adds a course with its lesson, mode 1 edits the course
 * and its first lesson.
 */
public final class SaveCourseListener implements View.OnClickListener {
    /**
     * Indexed by spinner position, so the order must follow the weeks spinner's items;
     * SemesterSaveListener reuses it for parity.
     */
    public static final String[] WEEKS = {"all", "odd", "even"};

    public final int mode;
    public final Course course;
    public final AlertDialog dialog;
    public final EditText nameField;
    public final EditText teacherField;
    public final EditText roomField;
    public final EditText noteField;
    public final Spinner daySpinner;
    public final Spinner timeSpinner;
    public final Spinner weeksSpinner;
    public final MainActivity activity;

    public SaveCourseListener(int mode, Course course, AlertDialog dialog, EditText nameField, EditText teacherField, EditText roomField, EditText noteField, Spinner daySpinner, Spinner timeSpinner, Spinner weeksSpinner, MainActivity activity) {
        this.mode = mode;
        this.course = course;
        this.dialog = dialog;
        this.nameField = nameField;
        this.teacherField = teacherField;
        this.roomField = roomField;
        this.noteField = noteField;
        this.daySpinner = daySpinner;
        this.timeSpinner = timeSpinner;
        this.weeksSpinner = weeksSpinner;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String name = nameField.getText().toString().trim();
        // A blank name stops here, before any course or lesson is changed.
        if (name.isEmpty()) {
            nameField.setError("请填写课程名称");
            return;
        }
        Timetable timetable = activity.app.timetable;
        // Mode 1 edits the given course in place; it is not added again.
        Course target = mode == 0 ? new Course() : course;
        target.name = name;
        target.teacher = teacherField.getText().toString().trim();
        target.room = roomField.getText().toString().trim();
        target.note = noteField.getText().toString().trim();
        // The course is added before the lesson search, so a new course finds no lesson and gets
        // one.
        if (mode == 0) {
            timetable.courses.add(target);
        }
        Lesson lesson = null;
        // Only the first lesson with this course id is edited; any later ones keep their values.
        for (Lesson item : timetable.slots) {
            if (target.id.equals(item.courseId)) {
                lesson = item;
                break;
            }
        }
        if (lesson == null) {
            lesson = new Lesson();
            lesson.courseId = target.id;
            timetable.slots.add(lesson);
        }
        // Spinner positions start at 0 and days at 1: position 0 gives day 1.
        lesson.day = daySpinner.getSelectedItemPosition() + 1;
        int time = timeSpinner.getSelectedItemPosition();
        // With no selection (-1) or a position past the time list, the lesson keeps its old time
        // id.
        if (time >= 0 && time < timetable.times.size()) {
            lesson.timeId = timetable.times.get(time).id;
        }
        // No selection (-1) is clamped to position 0, "all".
        lesson.weeks = WEEKS[Math.max(0, weeksSpinner.getSelectedItemPosition())];
        activity.app.pushTimetable();
        dialog.dismiss();
        activity.showCoursesPage();
    }
}
