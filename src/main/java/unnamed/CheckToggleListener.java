package unnamed;

import android.widget.Button;
import android.widget.CompoundButton;

/**
 * Enables and undims the start button while the agreement box is checked.
 */
public final class CheckToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final Button button;

    public CheckToggleListener(Button button) {
        this.button = button;
    }

    @Override
    public final void onCheckedChanged(CompoundButton view, boolean checked) {
        button.setEnabled(checked);
        button.setAlpha(checked ? 1.0f : 0.45f);
    }
}
