/*
 * Callback for the two steps of a cloud sync, chosen by kind: kind 0 handles the upload reply and,
 * on success, stores the returned revision and posts a load request for anything newer; any other
 * kind handles that load reply and replaces the local timetable when the server reports an update.
 * The notify flag is passed from the upload callback to the load callback, so a silent sync stays
 * silent through both steps.
 */
package unnamed;

import com.cyvevel.sync1.MainActivity;
import com.cyvevel.sync1.TimetableApp;

import org.json.JSONObject;

public final class SyncCallback implements ApiCallback {
    public final int kind;
    public final MainActivity activity;
    public final boolean notify;

    public SyncCallback(final MainActivity activity, final boolean notify, final int kind) {
        this.kind = kind;
        this.activity = activity;
        this.notify = notify;
    }

    @Override
    public final void onResult(final JSONObject jsonObject, final Exception ex) {
        final int kind = this.kind;
        final boolean notify = this.notify;
        final MainActivity activity = this.activity;
        switch (kind) {
            case 0: {
                // Upload finished: store the new revision, then ask for anything newer
                if (ex == null && jsonObject != null && jsonObject.optBoolean("success", jsonObject.optBoolean("ok", false))) {
                    final Timetable current = activity.app.timetable;
                    // A reply without a revision keeps the current value.
                    current.revision = jsonObject.optLong("revision", current.revision);
                    final TimetableApp app = activity.app;
                    final Timetable timetable = app.timetable;
                    if (timetable != null) {
                        timetable.syncQueued = false;
                        timetable.lastSyncedAt = System.currentTimeMillis();
                        final String json = app.timetable.toJson();
                        // The updated timetable is serialized and handed to the app's sync
                        // executor as a TaskRunnable2 of mode 3.
                        app.syncExecutor.execute(new TaskRunnable2(app, json, 3));
                    }
                    final NetworkRequests client = activity.networkRequests;
                    // buildJson takes alternating keys and values, so this four-slot array yields
                    // device_id and since_revision, the latter set to the revision just stored.
                    final Object[] fields = new Object[4];
                    fields[0] = "device_id";
                    fields[1] = activity.app.getDeviceIdentifier();
                    fields[2] = "since_revision";
                    final long revision = activity.app.timetable.revision;
                    final SyncCallback loadCallback = new SyncCallback(activity, notify, 1);
                    fields[3] = revision;
                    final JSONObject request = NetworkRequests.buildJson(fields);
                    NetworkRequests.addAppId(request);
                    client.postAsync("sync/load.php", request, loadCallback, true);
                } else if (notify) {
                    activity.showToast("网络不可用，修改已留在本机");
                }
                return;
            }
            default: {
                final String message;
                if (ex == null && jsonObject != null && jsonObject.optBoolean("success", jsonObject.optBoolean("ok", false)) && jsonObject.optBoolean("has_update")) {
                    try {
                        // The payload is parsed with this device's id and then stamped with it
                        // again; the reply's revision wins over the parsed one when present.
                        Timetable timetable = Timetable.fromJson(jsonObject.optString("payload"), activity.app.getDeviceIdentifier());
                        timetable.deviceId = activity.app.getDeviceIdentifier();
                        timetable.revision = jsonObject.optLong("revision", timetable.revision);
                        final TimetableApp app = activity.app;
                        app.timetable = timetable;
                        timetable.syncQueued = false;
                        timetable.lastSyncedAt = System.currentTimeMillis();
                        final String json = app.timetable.toJson();
                        app.syncExecutor.execute(new TaskRunnable2(app, json, 3));
                        // Only the today page is redrawn here.
                        if ("today".equals(activity.currentPage)) {
                            activity.showTodayPage();
                        }
                        return;
                    }
                    catch (Exception parseError) {
                        if (!notify) {
                            return;
                        }
                        message = "云端课表无法合并";
                    }
                }
                else {
                    if (!notify) {
                        return;
                    }
                    // Success without has_update is a finished sync; any other answer is a failure.
                    message = ex == null && jsonObject != null && jsonObject.optBoolean("success", jsonObject.optBoolean("ok", false)) ? "同步完成" : "同步失败，请稍后重试";
                }
                activity.showToast(message);
                return;
            }
        }
    }
}
