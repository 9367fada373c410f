package com.cyvevel.sync1;

import static com.cyvevel.sync1.AppDriver.click;
import static com.cyvevel.sync1.AppDriver.find;
import static com.cyvevel.sync1.AppDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.SyncServer;
import unnamed.Course;
import unnamed.QrSessionTask;
import unnamed.Timetable;

/** Drives sync and phone setup against the server stand-in on loopback, behind a stored login. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * Every test binds port 8787, so the server has to be stopped after each one or the next test
     * cannot start its own.
     */
    SyncServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Stores a session as a finished login would. */
    static void signIn(MainActivity activity, String token) throws Exception {
        activity.app.authManager.saveSession(new JSONObject().put("access_token", token).put("refresh_token", "r")
                .put("session_id", "s1").put("user", new JSONObject().put("user_id", 7).put("username", "xiaoyu")
                        .put("display_name", "小雨")), "", null);
    }

    static String post(String path, String token, JSONObject body) throws Exception {
        // The fixed port must match the SyncServer the test started; getInputStream throws for an
        // answer with status 400 or above.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8787/" + path).openConnection();
        connection.setDoOutput(true);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static Timetable timetableWith(String course) {
        Timetable timetable = Timetable.createDefault("phone");
        Course item = new Course();
        item.name = course;
        timetable.courses.add(item);
        return timetable;
    }

    /** Lets fake time pass on the main looper until the condition holds; 15 s of real time at most. */
    static void passTimeUntil(BooleanSupplier condition) throws InterruptedException {
        // Each round advances 500 ms of fake time and then sleeps 50 ms of real time so network
        // threads can post their answers; this allows about 300 rounds, roughly 150 s of fake
        // time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
    }

    /** Waits, without running it, until a network answer is queued on the main looper. */
    static void awaitAnswer() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The main looper is paused, so anything a network thread posts waits there until the test
        // idles it.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static String qrText(MainActivity activity) throws Exception {
        // The QR code is taken from the first ImageView on the page; decode throws if no code can
        // be read.
        ImageView image = TimetableTest.views(activity.contentLayout, ImageView.class).get(0);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void syncSavesThenLoadsANewerSaveFromAnotherDevice() throws Exception {
        // The second argument is the setup session lifetime in milliseconds: 900000 is the 15
        // minutes shown on the setup page.
        server = new SyncServer(8787, 900000);
        MainActivity activity = TimetableTest.openTimetable();
        signIn(activity, "account-1");
        activity.app.timetable.courses.add(timetableWith("本机课程").courses.get(0));
        activity.app.pushTimetable();
        // A local edit stays queued until a sync succeeds.
        assertTrue(activity.app.timetable.syncQueued);
        click(activity, "设置");
        click(activity, "立即同步");
        assertEquals("正在同步本地修改…", ShadowToast.getTextOfLatestToast());
        // The app's save has landed once its answer waits on the paused main looper.
        awaitAnswer();
        // Another device saves after the app, so the server's newest copy is no longer the app's,
        // and the app has to load it.
        post("sync/save.php", "account-1", new JSONObject().put("device_id", "phone")
                .put("payload", timetableWith("另一台设备的课程").toJson()));
        until(() -> "另一台设备的课程".equals(activity.app.timetable.courses.get(0).name));
        Timetable merged = activity.app.timetable;
        // Revision 1 is the app's own save and revision 2 is the post above.
        assertEquals(2, merged.revision);
        assertFalse(merged.syncQueued);
        assertTrue(merged.lastSyncedAt > 0);
        // The loaded payload came from device "phone", but the timetable keeps this device's id.
        assertEquals(activity.app.getDeviceIdentifier(), merged.deviceId);
        // Pending writes have to finish before the stored file is read.
        AppDriver.settle(activity.app);
        assertTrue(activity.app.timetableStore.load().contains("另一台设备的课程"));
    }

    @Test
    public void syncWithoutALoginOfflineOrUnreachableKeepsLocalEdits() throws Exception {
        server = new SyncServer(8787, 900000);
        MainActivity activity = TimetableTest.openTimetable();
        click(activity, "设置");
        click(activity, "立即同步");
        assertEquals("请先登录统一账号，登录后自动同步", ShadowToast.getTextOfLatestToast());
        click(activity, "手机扫码设置");
        until(() -> find(activity, "无法创建会话") != null);
        assertEquals("无法创建会话：网络不可用", find(activity, "无法创建会话").getText().toString());
        // A reply with neither an error nor a payload is a failure from the server.
        TextView status = find(activity, "无法创建会话");
        new QrSessionTask(activity, status, new ImageView(activity)).onResult(null, null);
        assertEquals("无法创建会话：服务器返回错误", status.getText().toString());

        signIn(activity, "account-2");
        // Set directly on the timetable, with no settings dialog involved.
        activity.app.timetable.offlineMode = true;
        click(activity, "返回设置");
        click(activity, "立即同步");
        assertEquals("已保持离线模式", ShadowToast.getTextOfLatestToast());

        // With the server gone, the sync cannot reach it. Setting the field to null keeps the
        // @After method from stopping the server twice.
        server.stop();
        server = null;
        activity.app.timetable.offlineMode = false;
        // Queues a local edit, which must still be queued after the sync fails.
        activity.app.pushTimetable();
        click(activity, "立即同步");
        until(() -> "网络不可用，修改已留在本机".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.app.timetable.syncQueued);
    }

    /** Starts the server with this session lifetime, signs in and opens phone setup from settings. */
    MainActivity openPhoneSetup(long sessionMillis) throws Exception {
        server = new SyncServer(8787, sessionMillis);
        MainActivity activity = TimetableTest.openTimetable();
        signIn(activity, "account-3");
        // Back from the account screen, as after a login.
        AppDriver.controller.pause().resume();
        click(activity, "设置");
        click(activity, "手机扫码设置");
        return activity;
    }

    @Test
    public void phoneSetupDrawsTheSessionUrlAndImportsTheSubmission() throws Exception {
        MainActivity activity = openPhoneSetup(900000);
        until(() -> find(activity, "用手机浏览器扫码，15 分钟内有效") != null);
        String session = activity.setupSessionId;
        assertEquals("http://127.0.0.1:8787/input/mobile.php?session_id=" + session, qrText(activity));
        // One poll while pending: it answers and schedules the next one 2.5 s later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        awaitAnswer();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextScheduledTaskTime is an absolute uptime, so the current uptime is subtracted to
        // get the delay.
        assertEquals(Duration.ofMillis(2500), shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().minus(
                Duration.ofMillis(android.os.SystemClock.uptimeMillis())));
        // The screen goes off and on while the phone is scanning.
        AppDriver.controller.pause().resume();
        assertNotNull(find(activity, "用手机浏览器扫码，15 分钟内有效"));
        // Each resume saved the timetable: the phone's submission is the account's third revision.
        awaitAnswer();
        post("input/submit.php", null, new JSONObject().put("session_id", session).put("content", timetableWith("手机添加的课程").toJson()));
        passTimeUntil(() -> "手机配置已导入".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("手机添加的课程", activity.app.timetable.courses.get(0).name);
        assertEquals(3, activity.app.timetable.revision);
        assertEquals("today", activity.currentPage);
    }

    @Test
    public void anExpiredPhoneSetupSaysSoAndStopsPolling() throws Exception {
        // A lifetime of 0 makes the session expire at once.
        MainActivity activity = openPhoneSetup(0);
        passTimeUntil(() -> find(activity, "二维码已过期，请刷新") != null);
        // Duration.ZERO means nothing is scheduled, so no further poll is pending.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
