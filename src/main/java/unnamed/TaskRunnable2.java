package unnamed;

import android.widget.TextView;

import com.cyvevel.sync1.MainActivity;
import com.cyvevel.sync1.TimetableApp;

import org.json.JSONObject;

/**
 * Runnable chosen by kind: 0 and 1 hand the argument to a Transformer as an OperationResult, 2
 * polls the phone-setup session, 3 saves the timetable JSON, 4 loads the saved timetable.
 */
public final class TaskRunnable2 implements Runnable {
    public final Object target;
    public final Object argument;
    public final int kind;

    public TaskRunnable2(Object target, Object argument, int kind) {
        this.target = target;
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Any kind other than 0 to 3 runs the load branch.
        switch (kind) {
            case 0:
            case 1:
                ((Transformer) target).transform(new OperationResult(argument));
                return;
            case 2: {
                // Polls only while the session is pending and its status view is still on screen.
                MainActivity activity = (MainActivity) target;
                TextView status = (TextView) argument;
                // Any of these ends the polling loop with no request sent.
                if (activity.setupSessionId == null || activity.isFinishing() || !status.isAttachedToWindow()) {
                    return;
                }
                JSONObject body = NetworkRequests.buildJson("session_id", activity.setupSessionId, "device_id", activity.app.getDeviceIdentifier());
                NetworkRequests.addAppId(body);
                activity.networkRequests.postAsync("input/poll.php", body, new PollCallback(activity, status), true);
                return;
            }
            case 3: {
                TimetableApp app = (TimetableApp) target;
                try {
                    app.timetableStore.save((String) argument);
                } catch (Exception error) {
                    // This runs off the main thread, so the error is shown through the main
                    // handler.
                    app.mainHandler.post(new ShowErrorTask(1, app));
                }
                return;
            }
            default: {
                // A missing or unreadable saved timetable starts a new default one.
                TimetableApp app = (TimetableApp) target;
                String deviceId = app.getDeviceIdentifier();
                Timetable timetable;
                try {
                    String json = app.timetableStore.load();
                    // The device id goes into both the loaded and the new default timetable.
                    timetable = json == null ? Timetable.createDefault(deviceId) : Timetable.fromJson(json, deviceId);
                } catch (Exception error) {
                    timetable = Timetable.createDefault(deviceId);
                }
                // Set before posting, so the posted runnable sees the timetable loaded here.
                app.timetable = timetable;
                // Posted even after a failed load, with the default timetable in place.
                app.mainHandler.post((Runnable) argument);
            }
        }
    }
}
