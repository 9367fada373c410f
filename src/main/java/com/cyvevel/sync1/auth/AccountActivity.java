/*
 * Builds the account screens entirely in code and swaps the whole content view for each page.
 * buildMainPage checks the session store and shows signed-in or offline buttons, each routed
 * through AccountAction with a numeric kind. showQrLogin replaces the page with a QR panel and
 * starts creating a QR session through authManager.runAsync. schedulePoll posts a delayed
 * QrLoginTask on the main handler only while polling is true and a ticket is set. showQrLogin and
 * onDestroy both clear polling and every pending handler callback, which ends any poll loop.
 */
package com.cyvevel.sync1.auth;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import unnamed.ActionClickListener;
import unnamed.AccountAction;
import unnamed.ApiException;
import unnamed.BaseEncoder;
import unnamed.QrLoginTask;
import unnamed.QrSessionTask;
import unnamed.ResultSupplier;
import unnamed.SessionManager;
import unnamed.StringUtils;
import unnamed.AuthTask;
import unnamed.UserProfile;
import unnamed.AuthSession;
import unnamed.WindowStyler;

public final class AccountActivity extends Activity {
    /**
     * Carries the delayed poll tasks; removeCallbacksAndMessages(null) drops all of them at once.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SessionManager authManager;
    /**
     * The ticket schedulePoll hands to each QrLoginTask; while null, no poll is posted.
     */
    public String pendingTicket;
    /**
     * While false, schedulePoll posts nothing, so this flag ends the poll loop.
     */
    public boolean polling;
    /**
     * The status notice of the current QR page, replaced on each showQrLogin so later work can
     * update the visible text.
     */
    public TextView statusView;

    @Override public final void onCreate(Bundle state) {
        super.onCreate(state);
        authManager = new SessionManager(this);
        // API 30 and above hide the bars through WindowInsetsController; older versions fall back
        // to the system UI visibility flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowStyler.apply(getWindow());
            final WindowInsetsController controller =
                    getWindow().getDecorView().getWindowInsetsController();
            // The decor view may not have a controller yet, in which case the bars stay visible.
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
            }
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // An empty message adds no extra notice, because buildMainPage skips blank messages.
        buildMainPage("");
    }

    @Override public final void onDestroy() {
        polling = false;
        mainHandler.removeCallbacksAndMessages(null);
        // Stops polling and drops queued posts before shutdownNow, which interrupts running auth
        // work and discards queued work on this activity's executor.
        authManager.executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Rounds half up when converting dp to pixels: 42 dp at density 2.75 gives 115.5 + 0.5, so 116
     * px.
     */
    public final int dp(int value) { return (int) (value * getResources().getDisplayMetrics().density + 0.5f); }

    public final GradientDrawable roundedBackground(int color, float radiusDp) {
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // Uses the same rounding as dp, but on a float radius, so corners land on whole pixels.
        drawable.setCornerRadius((int) (radiusDp * getResources().getDisplayMetrics().density + 0.5f));
        return drawable;
    }

    public final TextView makeText(String value, float sizeSp, int color) {
        final TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, dp(4), 0, dp(4));
        return view;
    }

    public final EditText makeInput(String hint, int inputType) {
        final EditText input = new EditText(this);
        input.setHint(hint);
        input.setSingleLine(true);
        input.setInputType(inputType);
        input.setTextColor(0xFFF2F8F2);
        input.setHintTextColor(0xFFA4B2AD);
        input.setTextSize(13f);
        input.setBackground(roundedBackground(0xFF101816, 10));
        input.setPadding(dp(10), 0, dp(10), 0);
        input.setLayoutParams(makeParams(ViewGroup.LayoutParams.MATCH_PARENT, 42, 4));
        return input;
    }

    public final Button makeButton(String text, boolean primary, ResultSupplier click) {
        final Button button = new Button(this);
        button.setText(text);
        button.setTextSize(12f);
        button.setAllCaps(false);
        button.setTextColor(primary ? 0xFF070A0A : 0xFFF2F8F2);
        button.setBackground(roundedBackground(primary ? 0xFFB9F36D : 0xFF1B2925, 12));
        // Both minimums are cleared so the default minimum height of a Button cannot override the
        // 42 dp height set below.
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        button.setOnClickListener(new ActionClickListener(24, click));
        // The label doubles as the accessibility description.
        button.setContentDescription(text);
        button.setLayoutParams(makeParams(ViewGroup.LayoutParams.MATCH_PARENT, 42, 6));
        return button;
    }

    public final TextView makeNotice(String text, int color) {
        final TextView notice = makeText(text, 12f, color);
        notice.setPadding(dp(10), dp(8), dp(10), dp(8));
        notice.setBackground(roundedBackground(0xFF15201D, 10));
        return notice;
    }

    public final LinearLayout makeHeader(String title, String subtitle) {
        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(makeText(title, 20, 0xFFF2F8F2), makeParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 4));
        layout.addView(makeText(subtitle, 11, 0xFFA4B2AD), makeParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
        return layout;
    }

    /**
     * Non-negative sizes are dp and get converted; negative values such as MATCH_PARENT or
     * WRAP_CONTENT pass through unchanged. For example makeParams(MATCH_PARENT, 42, 4) keeps the
     * width at MATCH_PARENT and sets the height to dp(42) and the top margin to dp(4).
     */
    public final LinearLayout.LayoutParams makeParams(int width, int height, int topDp) {
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                width >= 0 ? dp(width) : width,
                height >= 0 ? dp(height) : height);
        params.topMargin = dp(topDp);
        return params;
    }

    /**
     * Each call builds a new ScrollView and replaces the whole content view, so views from the
     * previous page are discarded.
     */
    public final void showContent(LinearLayout layout) {
        final ScrollView scroll = new ScrollView(this);
        // Stretches short content to the full screen height.
        scroll.setFillViewport(true);
        scroll.setVerticalScrollBarEnabled(false);
        scroll.setPadding(dp(14), dp(25), dp(14), dp(40));
        scroll.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scroll);
    }

    public final void buildMainPage(String message) {
        final LinearLayout layout = makeHeader("统一账号", "DEMOHUB 账号 · 青柠日程");
        // Whether a session is stored decides between the signed-in buttons (kinds 6 and 7) and
        // the offline buttons (kinds 8, 9 and 10).
        final AuthSession session = authManager.sessionStore.getSession();
        if (session != null) {
            // The signed-in notice shows the display name and then the username with an @ prefix.
            final UserProfile user = session.user;
            layout.addView(makeNotice(
                    "已登录\n" + user.displayName + "\n@" + user.username, 0xFFB9F36D));
            layout.addView(makeButton("刷新登录状态", true,
                    new AccountAction(this, 6)));
            layout.addView(makeButton("退出当前账号", false,
                    new AccountAction(this, 7)));
        } else {
            layout.addView(makeNotice("离线也可用\n未登录时，课程表仍可本地打开、编辑、导入和导出。联网后登录即可同步。", 0xFFB9F36D));
            layout.addView(makeButton("账号密码登录", true,
                    new AccountAction(this, 8)));
            layout.addView(makeButton("注册新账号", false,
                    new AccountAction(this, 9)));
            layout.addView(makeButton("手机扫码登录", false,
                    new AccountAction(this, 10)));
        }
        // A non-blank message appears in blue after the action buttons.
        if (!StringUtils.isBlank(message)) layout.addView(makeNotice(message, 0xFF7BD5FF));
        // The device-binding note and the return button (kind 11) appear in both states.
        layout.addView(makeNotice("同一账号在本应用默认可绑定 2 台设备，可在账号网页解绑。", 0xFFA4B2AD));
        layout.addView(makeButton("返回课程表", false, new AccountAction(this, 11)));
        showContent(layout);
    }

    /**
     * Resets a page to the main view with no extra message.
     */
    public static void reloadPage(AccountActivity page) { 
        page.buildMainPage(""); 
    }

    public final void showQrLogin() {
        // Stops the earlier poll loop and drops its pending posts before a new QR code is created,
        // so the old ticket is not polled alongside the new one.
        polling = false;
        mainHandler.removeCallbacksAndMessages(null);
        final LinearLayout layout = makeHeader("手机扫码登录", "用手机打开二维码链接并确认授权");
        final ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The QR image is a 190 dp square, 8 dp below the header.
        layout.addView(image, makeParams(190, 190, 8));
        final TextView status = makeNotice("正在创建一次性二维码…", 0xFF7BD5FF);
        statusView = status;
        layout.addView(status);
        layout.addView(makeButton("刷新二维码", false, new AccountAction(this, 3)));
        layout.addView(makeButton("返回", false, new AccountAction(this, 4)));
        showContent(layout);
        // The page shows placeholder text until the task started here fills in the image and
        // status; the refresh and back buttons use kinds 3 and 4.
        authManager.runAsync(
                new QrSessionTask(image, AccountActivity.this, status),
                new AuthTask(authManager, 0));
    }

    /**
     * The ticket is read once; the interval is passed on to QrLoginTask, and the delay in seconds
     * comes from BaseEncoder.pollDelaySeconds.
     */
    public final void schedulePoll(int intervalSeconds) {
        final String ticket = pendingTicket;
        if (ticket == null || !polling) return;
        // The 1000L literal makes the millisecond product a long.
        mainHandler.postDelayed(new QrLoginTask(
                AccountActivity.this, ticket, intervalSeconds),
                BaseEncoder.pollDelaySeconds(intervalSeconds) * 1000L);
    }

    /**
     * Returns the ApiException message when it has one; any other throwable, a null message or a
     * null error gives the generic "check network and retry" text.
     */
    public static String describeError(Throwable error) {
        final ApiException apiError = error instanceof ApiException ? (ApiException) error : null;
        return apiError != null && apiError.message != null ?
                apiError.message : "操作失败，请检查网络后重试";
    }
}
