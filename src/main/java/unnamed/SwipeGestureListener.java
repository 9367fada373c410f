package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.cyvevel.sync1.MainActivity;

/**
 * Upward swipes longer than 18 dp, twice within 1400 ms, return to the main page.
 */
public final class SwipeGestureListener implements View.OnTouchListener {
  public final MainActivity activity;

  public SwipeGestureListener(MainActivity mainActivity) {
    this.activity = mainActivity;
  }

  @Override // android.view.View.OnTouchListener
  public final boolean onTouch(View view, MotionEvent motionEvent) {
    if ("gesture".equals(this.activity.app.timetable.activation)) {
      if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
        // Down records the start y; up compares it, so upward movement gives a positive
        // difference.
        this.activity.swipeStartY = motionEvent.getY();
      } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
          && this.activity.swipeStartY - motionEvent.getY() > this.activity.toPx(18.0f)) {
        long currentTimeMillis = System.currentTimeMillis();
        // A gap over 1400 ms restarts the count, so only quick consecutive swipes count.
        if (currentTimeMillis - this.activity.lastSwipeMillis > 1400) {
          this.activity.swipeCount = 0;
        }
        this.activity.lastSwipeMillis = currentTimeMillis;
        this.activity.swipeCount++;
        if (this.activity.swipeCount >= 2) {
          this.activity.swipeCount = 0;
          this.activity.returnToMainPage();
        }
      }
    }
    // Returns false so the view still handles the touch normally.
    return false;
  }
}
