package unnamed;

import android.content.DialogInterface;

import com.cyvevel.sync1.MainActivity;
import com.cyvevel.sync1.TimetableApp;

/**
 * Mode 0 stores the chosen return gesture; other modes delete the course in payload.
 */
public final class PickerOrDeleteListener
    implements DialogInterface.OnClickListener {
  public final MainActivity activity;
  public final Object payload;
  public final int mode;

  public PickerOrDeleteListener(MainActivity mainActivity, Object payload, int mode) {
    this.mode = mode;
    this.activity = mainActivity;
    this.payload = payload;
  }

  @Override // android.content.DialogInterface.OnClickListener
  public final void onClick(DialogInterface dialogInterface, int i) {
    switch (this.mode) {
      case 0:
        String[] choices = (String[]) this.payload;
        TimetableApp timetableApp = this.activity.app;
        // The dialog index i selects the gesture, so choices must line up with the shown list.
        timetableApp.timetable.activation = choices[i];
        timetableApp.pushTimetable();
        dialogInterface.dismiss();
        this.activity.showSettingsPage();
        break;
      default:
        Course course = (Course) this.payload;
        this.activity.app.timetable.courses.remove(course);
        // Schedule entries for the course are removed too, then the timetable is pushed and the
        // list shown.
        this.activity.app.timetable.slots.removeIf(new CourseSlotPredicate(course));
        this.activity.app.pushTimetable();
        this.activity.showCoursesPage();
        break;
    }
  }
}
