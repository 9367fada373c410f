package unnamed;

import android.content.DialogInterface;

import com.cyvevel.sync1.MainActivity;
import com.cyvevel.sync1.TimetableApp;

/**
 * Mode 0 stores the chosen disguise style; other modes run the payload runnable when present.
 */
public final class ChoiceOrRunListener implements DialogInterface.OnClickListener {
  public final Object payload;
  public final int mode;

  public ChoiceOrRunListener(int mode, Object payload) {
    this.mode = mode;
    this.payload = payload;
  }

  @Override // android.content.DialogInterface.OnClickListener
  public final void onClick(DialogInterface dialogInterface, int i) {
    switch (this.mode) {
      case 0:
        MainActivity mainActivity = (MainActivity) this.payload;
        TimetableApp timetableApp = mainActivity.app;
        // The dialog index i must match the order of pageKeys.
        timetableApp.timetable.disguise = MainActivity.pageKeys[i];
        timetableApp.pushTimetable();
        dialogInterface.dismiss();
        mainActivity.showSettingsPage();
        break;
      default:
        final Runnable runnable = (Runnable) this.payload;
        if (runnable != null) {
          runnable.run();
        }
        break;
    }
  }
}
