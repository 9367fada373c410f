/*
 * Single click listener that dispatches on an integer action code, so many buttons can share one
 * class: each known code casts target to MainActivity and calls one of its dialogs, pickers,
 * toasts or navigation methods. Several codes lead to the same call: 0 and 22 open the semester
 * dialog, 1, 9 and 21 the import picker, 2 and 11 the backup file, 4 and 14 the QR setup, and 10
 * and 20 the course dialog. Any code outside 0 to 23 treats target as a ResultSupplier instead.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.cyvevel.sync1.MainActivity;
import com.cyvevel.sync1.auth.AccountActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Each case casts this object to the type it expects, so a target of the wrong type for the
     * chosen action throws ClassCastException at click time, not at construction.
     */
    public final Object target;

    public ActionClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        Object target = this.target;
        switch (action) {
            case 0: {
                ((MainActivity) target).showSemesterDialog();
                return;
            }
            case 1: {
                ((MainActivity) target).openImportPicker();
                return;
            }
            case 2: {
                ((MainActivity) target).createBackupFile();
                return;
            }
            case 3: {
                ((MainActivity) target).pushToCloud(true);
                return;
            }
            case 4: {
                ((MainActivity) target).showQrSetup();
                return;
            }
            case 5: {
                MainActivity activity = (MainActivity) target;
                // The checked row is the index of the current disguise key within pageKeys, while
                // the rows are shown from pageLabels, so both arrays must keep the same order;
                // ChoiceOrRunListener of kind 0 handles the pick.
                new AlertDialog.Builder(activity).setTitle("选择伪装样式").setSingleChoiceItems(MainActivity.pageLabels, MainActivity.indexOf(MainActivity.pageKeys, activity.app.timetable.disguise), new ChoiceOrRunListener(0, activity)).setNegativeButton("取消", null).show();
                return;
            }
            case 6: {
                MainActivity activity = (MainActivity) target;
                // labels and modes are parallel arrays: the checked row comes from the index in
                // modes but is displayed from labels, so both must keep the same order and length.
                String[] labels = new String[]{"长按顶部标题", "连续点击顶部标题", "计算器输入 0421 后按等号", "向内滑动两次"};
                String[] modes = new String[]{"long_press", "double_tap", "number_equal", "gesture"};
                new AlertDialog.Builder(activity).setTitle("课程表激活方式").setSingleChoiceItems(labels, MainActivity.indexOf(modes, activity.app.timetable.activation), new PickerOrDeleteListener(activity, modes, 0)).setNegativeButton("取消", null).show();
                return;
            }
            case 7: {
                MainActivity activity = (MainActivity) target;
                // The package: URI built from this app's package name points the system
                // app-details settings screen at this app.
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName())));
                return;
            }
            // Unlike the dialogs for codes 17 to 19, this one is handed a WelcomePageTask of kind
            // 1, the short disclaimer dialog, where they pass null.
            case 8: {
                ((MainActivity) target).showMessageDialog("隐私政策", "课表与设置默认加密保存在本机；只有你主动使用同步、扫码或账号管理时才连接网络。", new WelcomePageTask((MainActivity) target, 1));
                return;
            }
            case 9: {
                ((MainActivity) target).openImportPicker();
                return;
            }
            case 10: {
                ((MainActivity) target).showCourseDialog(null);
                return;
            }
            case 11: {
                ((MainActivity) target).createBackupFile();
                return;
            }
            case 12: {
                ((MainActivity) target).showToast("秒表可用，课程表仍在后台保护");
                return;
            }
            case 13: {
                ((MainActivity) target).showToast("录音需要麦克风权限，将在首次使用时申请");
                return;
            }
            case 14: {
                ((MainActivity) target).showQrSetup();
                return;
            }
            case 15: {
                ((MainActivity) target).showSettingsPage();
                return;
            }
            case 16: {
                final MainActivity mainActivity = (MainActivity) target;
                // Two taps on the title within 430 ms open the timetable
                if ("double_tap".equals(mainActivity.app.timetable.activation)) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // The first tap only records its time, and a second within 430 ms opens the
                    // timetable.
                    if (currentTimeMillis - mainActivity.lastTitleTapMillis < 430L) {
                        mainActivity.returnToMainPage();
                    }
                    // The time is stored after every tap in double-tap mode, so each tap is
                    // measured against the one just before it; in any other activation mode no
                    // time is kept at all.
                    mainActivity.lastTitleTapMillis = currentTimeMillis;
                }
                return;
            }
            case 17: {
                ((MainActivity) target).showMessageDialog("隐私政策", "只在你主动同步或打开网页管理时连接网络。课表与设置默认使用 Android Keystore 加密保存在本机；文件只读取你通过系统选择器选中的内容。", null);
                return;
            }
            case 18: {
                ((MainActivity) target).showMessageDialog("版权声明", "课程、教师、地点、备注和自定义图标由使用者提供。应用仅提供记录、展示和同步工具，第三方内容的权利归原作者所有。", null);
                return;
            }
            case 19: {
                ((MainActivity) target).showMessageDialog("免责声明", "课程表、单双周、调休和提醒仅作辅助，请以学校或任课老师的正式通知为准。提醒可能受到系统省电策略影响。", null);
                return;
            }
            case 20: {
                ((MainActivity) target).showCourseDialog(null);
                return;
            }
            case 21: {
                ((MainActivity) target).openImportPicker();
                return;
            }
            case 22: {
                ((MainActivity) target).showSemesterDialog();
                return;
            }
            case 23: {
                final MainActivity activity = (MainActivity) target;
                activity.startActivity(new Intent(activity, AccountActivity.class));
                return;
            }
            // Any code without a case breaks out to the call after the switch, which treats target
            // as a ResultSupplier and discards whatever get returns.
            default: {
                break;
            }
        }
        ((ResultSupplier) target).get();
    }
}
