package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.cyvevel.sync1.MainActivity;

/**
 * Mode 0 opens the course editor; other modes ask before deleting the course.
 */
public final class CourseActionListener implements View.OnClickListener {
  public final MainActivity activity;
  public final Course course;
  public final int mode;

  public CourseActionListener(MainActivity mainActivity, Course course, int mode) {
    this.mode = mode;
    this.activity = mainActivity;
    this.course = course;
  }

  @Override // android.view.View.OnClickListener
  public final void onClick(View view) {
    switch (this.mode) {
      case 0:
        this.activity.showCourseDialog(this.course);
        break;
      default:
        // Deletion only happens from the positive button, so cancelling leaves the course and its
        // schedule untouched.
        new AlertDialog.Builder(this.activity)
            .setTitle("删除课程？")
            .setMessage("同时删除这门课的所有排课。此操作不可撤销。")
            .setNegativeButton("取消", null)
            .setPositiveButton("删除", new PickerOrDeleteListener(this.activity, this.course, 1))
            .show();
        break;
    }
  }
}
