package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.cyvevel.sync1.MainActivity;

/**
 * Binds the positive button after the dialog is shown, because AlertDialog.getButton returns null
 * before that. Setting the listener directly replaces the default handler that dismisses the
 * dialog, so closing it is left to SaveCourseListener.
 */
public final class CourseDialogListener implements DialogInterface.OnShowListener {
    public final int mode;
    public final MainActivity activity;
    public final AlertDialog alertDialog;
    public final EditText editText;
    public final Course course;
    public final EditText editText2;
    public final EditText editText3;
    public final EditText editText4;
    public final Spinner spinner;
    public final Spinner spinner2;
    public final Spinner spinner3;

    public CourseDialogListener(int mode, Course course, AlertDialog alertDialog, EditText editText, EditText editText2, EditText editText3, EditText editText4, Spinner spinner, Spinner spinner2, Spinner spinner3, MainActivity mainActivity) {
        this.mode = mode;
        this.activity = mainActivity;
        this.alertDialog = alertDialog;
        this.editText = editText;
        this.course = course;
        this.editText2 = editText2;
        this.editText3 = editText3;
        this.editText4 = editText4;
        this.spinner = spinner;
        this.spinner2 = spinner2;
        this.spinner3 = spinner3;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        // Mode 0 is passed on as 0 and every other value as 1.
        switch (this.mode) {
            case 0: {
                AlertDialog alertDialog = this.alertDialog;
                // -1 is DialogInterface.BUTTON_POSITIVE.
                alertDialog.getButton(-1).setOnClickListener(new SaveCourseListener(0, this.course, alertDialog, this.editText, this.editText2, this.editText3, this.editText4, this.spinner, this.spinner2, this.spinner3, this.activity));
                return;
            }
            default: {
                AlertDialog alertDialog = this.alertDialog;
                alertDialog.getButton(-1).setOnClickListener(new SaveCourseListener(1, this.course, alertDialog, this.editText, this.editText2, this.editText3, this.editText4, this.spinner, this.spinner2, this.spinner3, this.activity));
                return;
            }
        }
    }
}
