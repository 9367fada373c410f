/*
 * Helpers for sync network calls. They build JSON bodies from key/value pairs, add an app id
 * field, read a UTF-8 response body with a size cap, and start one worker thread per POST. The
 * SessionManager comes from the host activity's application object. mainHandler targets the main
 * looper so results can be posted back.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.cyvevel.sync1.MainActivity;
import com.cyvevel.sync1.TimetableApp;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class NetworkRequests {
	public final SessionManager sessionManager;
	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	public NetworkRequests(MainActivity host) {
		// The application context must be a TimetableApp; any other type throws ClassCastException
		// here.
		sessionManager = ((TimetableApp)host.getApplicationContext()).authManager;
	}
	public static JSONObject buildJson(Object... pairs) {
		// Arguments alternate key, value; ("a", 1, "b") has length 3 and is rejected.
		if (pairs.length % 2 != 0) {
			throw new IllegalArgumentException("JSON 参数必须成对出现");
		}
		try {
			JSONObject root = new JSONObject();
			for (int i = 0; i < pairs.length; i += 2) {
				// Keys pass through String.valueOf, so a null key becomes "null", and a repeated
				// key overwrites the earlier value.
				root.put(String.valueOf(pairs[i]), pairs[i + 1]);
			}
			return root;
		} catch (Exception error) {
			throw new IllegalStateException("无法构造同步请求", error);
		}
	}
	public static void addAppId(JSONObject object) {
		try {
			object.put("app_id", "com.cyvevel.sync1");
		} catch (Exception error) {
			throw new IllegalStateException("无法构造同步请求", error);
		}
	}
	public static String readResponseBody(InputStream input) {
		try {
			if (input == null) {
				// A missing stream is treated as an empty JSON object.
				return "{}";
			}
			StringBuilder builder = new StringBuilder();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
				String line;
				while ((line = reader.readLine()) != null) {
					// The cap is checked before appending, so the body can pass 1,000,000 chars by
					// one line. readLine drops line breaks, so lines are joined directly.
					if (builder.length() > 1000000) {
						throw new IllegalStateException("响应过大");
					}
					builder.append(line);
				}
			}
			return builder.toString();
		} catch (Throwable error) {
			throw sneakyThrow(error);
		}
	}
	public final void postAsync(String path, JSONObject payload, ApiCallback callback, boolean includeAuthorization) {
		// A new thread is started for each call; nothing pools or limits them.
		Thread worker = new Thread(new ApiPostTask(this, path, payload, callback, includeAuthorization), "timetable-network");
		worker.start();
	}
	// Rethrows any throwable, checked or not, without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
