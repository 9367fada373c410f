package unnamed;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * One HTTP POST of NetworkRequests.postAsync, with the stored session's bearer token. The answer,
 * or the I/O or parse failure, reaches the callback on the main thread. With retry set, HTTP 401
 * refreshes the login first and AccountTask posts once more.
 */
public final class ApiPostTask implements Runnable {
    public final NetworkRequests requests;
    public final String path;
    public final JSONObject body;
    public final ApiCallback callback;
    public final boolean retryUnauthorized;

    public ApiPostTask(NetworkRequests requests, String path, JSONObject body, ApiCallback callback, boolean retryUnauthorized) {
        this.requests = requests;
        this.path = path;
        this.body = body;
        this.callback = callback;
        this.retryUnauthorized = retryUnauthorized;
    }

    @Override
    public final void run() {
        SessionManager sessions = requests.sessionManager;
        JSONObject answer = null;
        Exception failure = null;
        try {
            AuthSession session = sessions.sessionStore.getSession();
            HttpURLConnection connection = sessions.apiClient.post(path, body, session == null ? null : session.accessToken);
            int status = connection.getResponseCode();
            if (status == 401 && retryUnauthorized) {
                sessions.runAsync(new AccountTask(requests, path, body, callback, 0), new AuthTask(sessions, 1));
                return;
            }
            answer = ApiClient.readAnswer(connection);
        } catch (Exception error) {
            failure = error;
        }
        final JSONObject response = answer;
        final Exception error = failure;
        requests.mainHandler.post(() -> callback.onResult(response, error));
    }
}
