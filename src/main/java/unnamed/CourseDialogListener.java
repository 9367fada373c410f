/*
 * When the course dialog appears, this installs a SaveCourseListener on the dialog's positive
 * button. The listener receives the course, the form's text fields and spinners, and the activity.
 * The click listener is set in onShow because the button exists only once the dialog is shown.
 * Setting it directly on the button replaces the dialog's default click handling, so that button
 * no longer dismisses the dialog by itself.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.cyvevel.sync1.MainActivity;

public final class CourseDialogListener implements DialogInterface.OnShowListener {
    /**
     * Picks the SaveCourseListener mode: 0 is passed on as 0, and any other value becomes 1.
     */
    public final int mode;
    public final MainActivity activity;
    public final AlertDialog alertDialog;
    public final EditText nameField;
    public final Course course;
    public final EditText teacherField;
    public final EditText roomField;
    public final EditText noteField;
    public final Spinner daySpinner;
    public final Spinner timeSpinner;
    public final Spinner weeksSpinner;

    public CourseDialogListener(int mode, Course course, AlertDialog alertDialog, EditText nameField, EditText teacherField, EditText roomField, EditText noteField, Spinner daySpinner, Spinner timeSpinner, Spinner weeksSpinner, MainActivity activity) {
        this.mode = mode;
        this.activity = activity;
        this.alertDialog = alertDialog;
        this.nameField = nameField;
        this.course = course;
        this.teacherField = teacherField;
        this.roomField = roomField;
        this.noteField = noteField;
        this.daySpinner = daySpinner;
        this.timeSpinner = timeSpinner;
        this.weeksSpinner = weeksSpinner;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        // The two branches differ only in the mode handed to SaveCourseListener.
        switch (this.mode) {
            case 0: {
                AlertDialog alertDialog = this.alertDialog;
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new SaveCourseListener(0, this.course, alertDialog, this.nameField, this.teacherField, this.roomField, this.noteField, this.daySpinner, this.timeSpinner, this.weeksSpinner, this.activity));
                return;
            }
            default: {
                AlertDialog alertDialog = this.alertDialog;
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new SaveCourseListener(1, this.course, alertDialog, this.nameField, this.teacherField, this.roomField, this.noteField, this.daySpinner, this.timeSpinner, this.weeksSpinner, this.activity));
                return;
            }
        }
    }
}
