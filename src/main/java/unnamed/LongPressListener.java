package unnamed;

import android.view.View;

import com.cyvevel.sync1.MainActivity;

/**
 * Returns to the main page on long press only when that gesture is chosen, but always consumes the
 * event.
 */
public final class LongPressListener implements View.OnLongClickListener {
  public final MainActivity activity;

  public LongPressListener(MainActivity mainActivity) {
    this.activity = mainActivity;
  }

  @Override // android.view.View.OnLongClickListener
  public final boolean onLongClick(View view) {
    if ("long_press".equals(this.activity.app.timetable.activation)) {
      this.activity.returnToMainPage();
      return true;
    }
    return true;
  }
}
