package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.cyvevel.sync1.MainActivity;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

/**
 * The semester dialog's save button. A week or date that does not parse keeps the old value and
 * says so in a toast.
 */
public final class SemesterSaveListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final EditText weekField;
    public final EditText dateField;
    public final Spinner paritySpinner;

    public SemesterSaveListener(MainActivity activity, EditText weekField, EditText dateField, Spinner paritySpinner) {
        this.activity = activity;
        this.weekField = weekField;
        this.dateField = dateField;
        this.paritySpinner = paritySpinner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Timetable timetable = activity.app.timetable;
        String week = weekField.getText().toString().trim();
        try {
            int value = Integer.parseInt(week);
            // Zero and negative weeks take the same path as text that is not a number.
            if (value < 1) {
                throw new NumberFormatException(week);
            }
            timetable.currentWeek = value;
        } catch (NumberFormatException error) {
            activity.showToast("周次须为不小于 1 的数字");
        }
        // A bad week does not stop the date or parity from being saved.
        String date = dateField.getText().toString().trim();
        try {
            // An empty date skips parsing and is stored as the empty string.
            if (!date.isEmpty()) {
                // Parsed only to check the YYYY-MM-DD form; the text is stored, not the LocalDate.
                LocalDate.parse(date);
            }
            timetable.semesterStart = date;
        } catch (DateTimeParseException error) {
            activity.showToast("开学日期须为 YYYY-MM-DD");
        }
        // No parity selection (-1) becomes "all".
        timetable.oddEven = SaveCourseListener.WEEKS[Math.max(0, paritySpinner.getSelectedItemPosition())];
        activity.app.pushTimetable();
        activity.showCurrentPage();
    }
}
