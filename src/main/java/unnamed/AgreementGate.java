package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.cyvevel.sync1.MainActivity;

/**
 * The welcome page's start button: once the agreement is checked it stores the acceptance and
 * goes on as a later start does (permissions, tool page, silent sync).
 */
public final class AgreementGate implements View.OnClickListener {
    public final MainActivity activity;
    public final CheckBox checkBox;
    public final int mode;

    public AgreementGate(MainActivity activity, CheckBox checkBox, int mode) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        if (!checkBox.isChecked()) {
            return;
        }
        activity.getSharedPreferences("first_use", Context.MODE_PRIVATE).edit().putBoolean("accepted", true).apply();
        activity.requestMissingPermissions();
        activity.showToolPage();
        activity.pushToCloud(false);
    }
}
