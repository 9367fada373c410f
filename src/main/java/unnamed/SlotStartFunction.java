/*
 * Maps a lesson to the start time of its period, looked up by timeId through the activity's
 * timetable. A lesson whose period is missing gets "99:99", which compares after any real HH:mm
 * string.
 */
package unnamed;

import com.cyvevel.sync1.MainActivity;

import java.util.function.Function;

public final class SlotStartFunction implements Function {
    public final MainActivity activity;

    public SlotStartFunction(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        Lesson lesson = (Lesson) obj;
        PeriodTime period = this.activity.app.timetable.findTime(lesson.timeId);
        return period == null ? "99:99" : period.startTime;
    }
}
