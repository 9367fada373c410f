/*
 * Runnable whose kind picks one of three UI steps on MainActivity. Kind 1 shows a short disclaimer
 * dialog, and kind 0 switches to the tool page only while the mask page is current. Every other
 * kind skips to the tool page once the first-use agreement has been accepted, or else builds the
 * welcome page with the agreement checkbox and start button.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.cyvevel.sync1.MainActivity;

public final class WelcomePageTask implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public WelcomePageTask(final MainActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        final int kind = this.kind;
        final MainActivity activity = this.activity;
        // Labelled block: kind 0 breaks out of it to reach the showToolPage call after the switch,
        // while every other path returns inside it.
        showTool: {
            switch (kind) {
                default: {
                    // The accepted flag lives in the first_use preferences and defaults to false,
                    // so a fresh install always sees the welcome page.
                    if (activity.app.getSharedPreferences("first_use", Context.MODE_PRIVATE).getBoolean("accepted", false)) {
                        activity.requestMissingPermissions();
                        activity.showToolPage();
                        // pushToCloud gets false here, where the manual cloud action in
                        // ActionClickListener passes true.
                        activity.pushToCloud(false);
                        return;
                    }
                    // Setting currentPage lets other code, such as kind 0's check for the mask
                    // page, tell which page is showing.
                    activity.currentPage = "welcome";
                    activity.setupPageHeader("示例课程表", "示例作者 · QQ交流群 100000000", false);
                    final LinearLayout card = activity.addCardLayout();
                    card.addView(activity.createTextView("先把入口调成你习惯的样子", 19.0f, 0xfff2f8f2));
                    card.addView(activity.createTextView("课程表会优先留在手表上。首次同意后可以离线打开、编辑和导入，联网只在你需要同步时工作。", 12.0f, 0xffa4b2ad));
                    final LinearLayout notice = new LinearLayout(activity);
                    notice.setOrientation(LinearLayout.VERTICAL);
                    notice.setPadding(activity.toPx(10.0f), activity.toPx(9.0f), activity.toPx(10.0f), activity.toPx(9.0f));
                    notice.setBackground(activity.createRoundedDrawable(0xff18241f, 8.0f));
                    notice.addView(activity.createTextView("免费 · 无广告 · 无内购 · 无 PRO · 无付费墙", 12.0f, 0xffb9f36d));
                    notice.addView(activity.createTextView("支持 .ics / .csv / .json；账号可绑定 2 台设备，可解绑。课程、同步、伪装、图标和名称均不限制数量。", 11.0f, 0xffa4b2ad));
                    card.addView(notice, MainActivity.matchWidthParams(ViewGroup.LayoutParams.WRAP_CONTENT));
                    activity.addDetailButton(card, "隐私政策", new ActionClickListener(17, activity));
                    activity.addDetailButton(card, "版权声明", new ActionClickListener(18, activity));
                    activity.addDetailButton(card, "免责声明", new ActionClickListener(19, activity));
                    final CheckBox checkBox = new CheckBox(activity);
                    checkBox.setText("我已阅读并同意以上内容");
                    checkBox.setTextColor(0xfff2f8f2);
                    checkBox.setTextSize(12.0f);
                    card.addView(checkBox, MainActivity.matchWidthParams(ViewGroup.LayoutParams.WRAP_CONTENT));
                    // The start button stays disabled until the agreement box is checked
                    final Button button = activity.createButton("开始使用", true, new AgreementGate(activity, checkBox, 0));
                    button.setEnabled(false);
                    button.setAlpha(0.45f);
                    card.addView(button, MainActivity.matchWidthParams(activity.toPx(44.0f)));
                    checkBox.setOnCheckedChangeListener(new CheckToggleListener(button));
                    final LinearLayout stepsCard = activity.addCardLayout();
                    stepsCard.addView(activity.createSectionLabel("三步开始"));
                    stepsCard.addView(activity.createTextView("1 选择一个伪装样式\n2 按激活方式进入课程表\n3 导入课表或手机扫码管理", 12.0f, 0xffa4b2ad));
                    return;
                }
                // Does nothing unless the mask page is current, so a run after the user has moved
                // to another page changes no page.
                case 0: {
                    if (!"mask".equals(activity.currentPage)) {
                        return;
                    }
                    break showTool;
                }
                case 1: {
                    activity.showMessageDialog("免责声明", "课程安排、调休和提醒仅作辅助，请以学校正式通知为准。", null);
                    return;
                }
            }
        }
        activity.showToolPage();
    }
}
