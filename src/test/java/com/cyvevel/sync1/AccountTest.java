package com.cyvevel.sync1;

import static com.cyvevel.sync1.AppDriver.click;
import static com.cyvevel.sync1.AppDriver.find;
import static com.cyvevel.sync1.AppDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.cyvevel.sync1.auth.AccountActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The account screen; every account request ends at the sealed release protection here. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Every account request in these tests fails, so each flow ends on this text.
     */
    static final String ERROR_TEXT = "操作失败，请检查网络后重试";

    /** Opens the account page from the settings page, as a user does. */
    static AccountActivity openAccount(MainActivity activity) {
        click(activity, "设置");
        click(activity, "打开账号管理网页");
        // The settings button must start AccountActivity; its intent is passed on so any extras
        // carry over.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AccountActivity.class, started).setup().get();
    }

    static View page(AccountActivity account) {
        return account.getWindow().getDecorView();
    }

    static void fill(AccountActivity account, String... values) {
        // Fields are filled in view-tree order, so values must follow the form's field order.
        List<EditText> fields = TimetableTest.views(page(account), EditText.class);
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
    }

    static void waitFor(AccountActivity account, String text) {
        until(() -> find(page(account), text) != null);
    }

    @Test
    public void signedOutPageOffersTheThreeWaysInAndGoesBack() {
        AccountActivity account = openAccount(TimetableTest.openTimetable());
        assertNotNull(find(page(account), "离线也可用"));
        assertNotNull(find(page(account), "注册新账号"));
        assertNotNull(find(page(account), "手机扫码登录"));
        assertNull(find(page(account), "退出当前账号"));
        click(page(account), "返回课程表");
        assertTrue(account.isFinishing());
    }

    @Test
    public void loginChecksBlankFieldsThenEndsAtTheProtection() {
        AccountActivity account = openAccount(TimetableTest.openTimetable());
        click(page(account), "账号密码登录");
        // An account of spaces alone must still give the blank-field error.
        fill(account, "   ", "secret");
        click(page(account), "登录");
        assertNotNull(find(page(account), "请填写账号和密码"));
        fill(account, "xiaoyu", "secret");
        // The second field is the password and must be masked.
        assertTrue(TimetableTest.views(page(account), EditText.class).get(1).getTransformationMethod() instanceof PasswordTransformationMethod);
        // The request can fail before the click's idle ends, so its progress text may be gone already.
        click(page(account), "登录");
        waitFor(account, ERROR_TEXT);
        // A failed login keeps the account page open.
        assertTrue(!account.isFinishing());
    }

    @Test
    public void registerShowsEachCheckInTurnThenEndsAtTheProtection() {
        AccountActivity account = openAccount(TimetableTest.openTimetable());
        click(page(account), "注册新账号");
        String[][] cases = {
            {"ab", "secret1", "secret1", "账号须为 3–32 位字母或数字"},
            {"xiaoyu", "12345", "12345", "密码至少需要 6 位"},
            {"xiaoyu", "secret1", "secret2", "两次输入的密码不一致"},
        };
        for (String[] item : cases) {
            fill(account, item[0], item[1], item[2]);
            click(page(account), "创建并登录");
            // Each case breaks one rule only, so that rule's message must show.
            assertNotNull(item[3], find(page(account), item[3]));
        }
        fill(account, "xiaoyu", "secret1", "secret1");
        click(page(account), "创建并登录");
        waitFor(account, ERROR_TEXT);
    }

    @Test
    public void qrLoginPageShowsTheOutcomeAndRefreshesAndGoesBack() {
        AccountActivity account = openAccount(TimetableTest.openTimetable());
        click(page(account), "手机扫码登录");
        assertNotNull(find(page(account), "用手机打开二维码链接并确认授权"));
        waitFor(account, ERROR_TEXT);
        // Kept to prove that refreshing builds a new result view instead of keeping this one.
        View before = find(page(account), ERROR_TEXT);
        click(page(account), "刷新二维码");
        waitFor(account, ERROR_TEXT);
        assertTrue(before != find(page(account), ERROR_TEXT));
        click(page(account), "返回");
        assertNotNull(find(page(account), "账号密码登录"));
    }

    @Test
    public void signedInPageRefreshesAndSignsOutEvenWhenRevokeFails() throws Exception {
        MainActivity activity = TimetableTest.openTimetable();
        SyncTest.signIn(activity, "account-5");
        AccountActivity account = openAccount(activity);
        assertNotNull(find(page(account), "已登录\n小雨\n@xiaoyu"));
        click(page(account), "刷新登录状态");
        waitFor(account, ERROR_TEXT);
        // A failed refresh must not drop the stored session.
        assertNotNull(account.authManager.sessionStore.getSession());
        click(page(account), "返回课程表");
        // Pausing and resuming lets the main page redraw its sign-in line as it would on return.
        AppDriver.controller.pause().resume();
        assertNotNull(find(activity, "已登录 · 小雨"));

        account = openAccount(activity);
        // Sign-out must clear the local session even though the revoke request fails.
        click(page(account), "退出当前账号");
        waitFor(account, "已安全退出");
        assertNull(account.authManager.sessionStore.getSession());
        assertNotNull(find(page(account), "账号密码登录"));
        AppDriver.controller.pause().resume();
        assertNotNull(find(activity, "未登录 · 离线打开不受影响"));
    }
}
