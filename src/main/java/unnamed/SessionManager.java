package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account work off the main thread: the stored session, the account API and the executor that runs
 * requests, with results handed back on the main thread.
 */
public final class SessionManager {
    /**
     * One thread, so account requests run one at a time in the order they were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new AuthThreadFactory());
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final SessionStore sessionStore;
    public final ApiClient apiClient;

    public SessionManager(Context context) {
        this.sessionStore = new SessionStore(context);
        this.apiClient = new ApiClient(context);
    }

    /**
     * Runs work on the executor; its value, or its failure, reaches callback on the main thread.
     */
    public final void runAsync(Transformer callback, ResultSupplier work) {
        executor.execute(new CallbackRunnable(work, this, callback));
    }

    /**
     * Stores and returns the session that a login, poll or refresh answer carries.
     */
    public final AuthSession saveSession(JSONObject response, String sessionId, AuthSession previous) throws JSONException {
        AuthSession session = SessionStore.parseSession(response, sessionId, previous);
        sessionStore.save(session);
        return session;
    }

    public final UserProfile fetchAccount(AuthSession session) throws Exception {
        // Sends only the access token; an answer without a user object throws JSONException.
        JSONObject response = apiClient.request(6, new JSONObject().put("access_token", session.accessToken));
        return SessionStore.parseUser(response.getJSONObject("user"));
    }

    /**
     * Forgets the session when the server says that it is no longer valid.
     */
    public final void handleAuthError(ApiException error, AuthSession session) {
        // Any other error code leaves the stored session in place.
        if (BaseTask.equal(error.code, "refresh_expired") || BaseTask.equal(error.code, "session_revoked")
                || BaseTask.equal(error.code, "invalid_token")) {
            // Clears only if this session is still the stored one.
            sessionStore.clear(session);
        }
    }
}
