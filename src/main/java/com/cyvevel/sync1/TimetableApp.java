/*
 * Holds the process-wide timetable state: the current Timetable, its store, a session manager, a
 * single-thread executor for background sync work and a main-looper handler. onCreate builds the
 * store and session manager. pushTimetable marks the timetable as queued, serializes it on the
 * calling thread and hands the JSON to the executor. getDeviceIdentifier creates a persistent
 * device id the first time it is asked for one.
 */
package com.cyvevel.sync1;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.SessionManager;
import unnamed.TaskRunnable2;
import unnamed.Timetable;
import unnamed.TimetableStore;

public final class TimetableApp extends Application {

    public Timetable timetable;
    public TimetableStore timetableStore;
    public SessionManager authManager;
    /**
     * A single thread runs submitted tasks one at a time in submission order, so an earlier
     * snapshot is handled before a later one.
     */
    public final ExecutorService syncExecutor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 标记课程表有改动，并把序列化结果交给后台线程处理 */
    public final void pushTimetable() {
        // Reading the field once means the null check and the serialization use the same object
        // even if the field is reassigned meanwhile.
        Timetable t = timetable;
        if (t == null) return;
        t.syncQueued = true;
        // The background task receives this immutable string, so edits made after this call are
        // not part of this push.
        String json = t.toJson();
        syncExecutor.execute(new TaskRunnable2(this, json, 3));
    }
    @Override
    public final void onCreate() {
        super.onCreate();
        // These fields stay null until onCreate runs, so nothing may read them earlier.
        timetableStore = new TimetableStore(this);
        authManager = new SessionManager(this);
    }

    /**
     * 返回本机设备标识，首次调用时生成并保存。
     */
    public final String getDeviceIdentifier() {
        SharedPreferences prefs = getSharedPreferences("identity", MODE_PRIVATE);
        // The empty default means "not yet generated"; a stored empty string would also cause a
        // new id.
        String id = prefs.getString("device", "");
        if (id.isEmpty()) {
            // A UUID string is 36 characters with four hyphens, so the id is 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device", id).apply();
        }
        return id;
    }

}
