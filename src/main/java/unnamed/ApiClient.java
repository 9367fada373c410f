package unnamed;

import android.content.Context;

import com.cyvevel.sync1.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * The account API. An action's path comes from the protected action table; the server base is the
 * string resource server_base_url.
 */
public final class ApiClient {
    /** Held while a refresh token is rotated, so two threads never refresh the same session. */
    public static final Object refreshLock = new Object();

    public final Context context;
    public final String baseUrl;

    public ApiClient(Context context) {
        this.context = context.getApplicationContext();
        this.baseUrl = context.getString(R.string.server_base_url);
    }

    /**
     * Posts body to the action's path and returns the answer; an error answer (HTTP 400 and up, or
     * success false) becomes an ApiException with the server's code and message.
     */
    public final JSONObject request(int action, JSONObject body) throws Exception {
        String path = ProtectedPayloadLoader.DECRYPTOR.resolveAction(context, action);
        HttpURLConnection connection = post(path, body, null);
        int status = connection.getResponseCode();
        JSONObject answer = readAnswer(connection);
        if (status >= 400 || !answer.optBoolean("success", true)) {
            throw new ApiException(answer.optString("error", "http_" + status), answer.optString("message", null), null, 0);
        }
        return answer;
    }

    /**
     * The JSON answer of a connection, read from the error stream for HTTP 400 and up.
     */
    public static JSONObject readAnswer(HttpURLConnection connection) throws Exception {
        return new JSONObject(NetworkRequests.readResponseBody(
                connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream()));
    }

    /**
     * Opens a JSON POST to the server base plus path, with a bearer token when one is given.
     */
    public final HttpURLConnection post(String path, JSONObject body, String accessToken) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        if (accessToken != null) {
            connection.setRequestProperty("Authorization", "Bearer " + accessToken);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }
}
