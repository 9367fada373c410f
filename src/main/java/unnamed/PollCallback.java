/*
 * Serves as two callbacks, chosen by what it is built with. As a ResultSupplier, the owner is a
 * SessionManager and the argument a ticket: get polls request kind 5 and returns a
 * DevicePollResult. As an ApiCallback, the owner is a MainActivity and the argument a TextView:
 * onResult imports a submitted timetable, stops when the code has expired, and otherwise schedules
 * the next setup poll.
 */
package unnamed;

import android.widget.TextView;

import com.cyvevel.sync1.MainActivity;
import com.cyvevel.sync1.TimetableApp;

import java.util.Objects;

import org.json.JSONObject;

public final class PollCallback implements ResultSupplier, ApiCallback {
   public final Object owner;
   public final Object argument;

   public PollCallback(Object owner, Object argument) {
    super();
    this.owner = owner;
    this.argument=argument;
   }

   @Override
   public Object get() {
    try { SessionManager sessions = (SessionManager) this.owner; String ticket = (String) this.argument;
       ApiClient api = sessions.apiClient;
       JSONObject request = new JSONObject().put("ticket", ticket);
       JSONObject response = api.request(5, request);
       String status = response.optString("status", "pending");
       // A session is saved only when the status is "authenticated" and the authenticated flag is
       // true; otherwise it is null.
       AuthSession session = Objects.equals(status, "authenticated") && response.optBoolean("authenticated")
               ? sessions.saveSession(response, "", null) : null;
       int pollInterval;
       // expires_in defaults to 0; the poll interval defaults to 2 and is raised to at least 1, so
       // 0 or -3 becomes 1.
       return new DevicePollResult(status, response.optInt("expires_in", 0),
               (pollInterval = response.optInt("poll_interval", 2)) < 1 ? 1 : pollInterval, session);
    } catch (Throwable ex) {
       // Lets checked exceptions such as a JSONException leave get() without being wrapped.
       throw rethrowUnchecked(ex);
    }
   }

   @Override
   public void onResult(JSONObject response, Exception error) {
   MainActivity activity = (MainActivity) this.owner;
   TextView statusView = (TextView) this.argument;

   if (error == null && response != null) {
      if ("submitted".equals(response.optString("status"))) {
         try {
        	 // The local device id is passed to the parser and also set on the result.
        	 Timetable importedTimetable = Timetable.fromJson(response.optString("content"), activity.app.getDeviceIdentifier());
        	 importedTimetable.deviceId = activity.app.getDeviceIdentifier();
        	 // Falls back to the parsed revision when the response has none.
        	 importedTimetable.revision = response.optLong("revision", importedTimetable.revision);
            TimetableApp app = activity.app;
            app.timetable = importedTimetable;
            // The imported content counts as just synced, and unlike pushTimetable the queued flag
            // is cleared before handing the JSON to the sync executor.
            importedTimetable.syncQueued = false;
            importedTimetable.lastSyncedAt = System.currentTimeMillis();
            String json = app.timetable.toJson();
            app.syncExecutor.execute(new TaskRunnable2(app, json, 3));
            // The early return below skips the status checks, so no further poll is scheduled.
            activity.setupSessionId = null;
            activity.showToast("手机配置已导入");
            activity.showTodayPage();
            return;
         } catch (Exception exception) {
            // A failed import shows the reason and falls through to the status checks.
            statusView.setText("收到的配置无法导入：" + exception.getMessage());
         }
      }
      // This check runs after a failed import too, so an unknown status keeps the next poll
      // scheduled.
      if ("expired".equals(response.optString("status"))) {
         statusView.setText("二维码已过期，请刷新");
      } else {
        activity.scheduleSetupPoll(statusView);
      }
      return;
   }
   // An error or a missing response shows the waiting text and keeps polling.
   statusView.setText("等待手机连接…");
   activity.scheduleSetupPoll(statusView);
   }

   // 不经包装地重新抛出受检异常
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
