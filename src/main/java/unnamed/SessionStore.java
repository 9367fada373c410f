package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the signed-in session in SharedPreferences, in the form of AuthSession.toJson.
 */
public final class SessionStore {
    public final SharedPreferences prefs;

    public SessionStore(Context context) {
        // Private mode: only this app can read the stored tokens.
        this.prefs = context.getSharedPreferences("auth_session", Context.MODE_PRIVATE);
    }

    public static UserProfile parseUser(JSONObject user) throws JSONException {
        // user_id and username are required; display_name falls back to username.
        return new UserProfile(user.getLong("user_id"), user.getString("username"),
                user.optString("display_name", user.getString("username")),
                user.optString("avatar_url", null), user.optString("email_masked", null),
                user.optBoolean("email_verified"));
    }

    /**
     * Reads a session in the AuthSession.toJson form. The answer's session id wins over sessionId;
     * a refresh answer that leaves out the user or refresh token keeps previous ones.
     */
    public static AuthSession parseSession(JSONObject json, String sessionId, AuthSession previous) throws JSONException {
        JSONObject user = json.optJSONObject("user");
        // access_token is required and throws when absent; missing expiry times read as 0.
        return new AuthSession(json.getString("access_token"),
                json.optString("refresh_token", previous == null ? "" : previous.refreshToken),
                json.optString("session_id", sessionId), json.optLong("access_expires_at"),
                json.optLong("refresh_expires_at"),
                user == null && previous != null ? previous.user : parseUser(user));
    }

    /**
     * Returns null when signed out, or when the stored form cannot be read.
     */
    public final synchronized AuthSession getSession() {
        String stored = prefs.getString("session", null);
        if (stored == null) {
            return null;
        }
        try {
            // The stored form carries its own session_id, so the empty default is used only when
            // that field is missing.
            return parseSession(new JSONObject(stored), "", null);
        } catch (JSONException error) {
            return null;
        }
    }

    public final synchronized void save(AuthSession session) throws JSONException {
        // commit writes before returning, so the session is on disk when save ends.
        prefs.edit().putString("session", session.toJson().toString()).commit();
    }

    /**
     * Clears the stored session if it is the given one, or whatever is stored when given null, so
     * a late sign-out never removes a newer login.
     */
    public final synchronized void clear(AuthSession session) {
        // The stored copy is parsed anew each time, so this match depends on AuthSession.equals,
        // not identity.
        if (session == null || session.equals(getSession())) {
            prefs.edit().remove("session").commit();
        }
    }
}
