/*
 * Immutable login session holding access and refresh tokens, a session id, two expiry times and
 * the user profile, with value equality and JSON export. toJson() writes the session fields at the
 * top level and nests six profile fields under a "user" object.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录会话。
 */
public final class AuthSession {

	public final String accessToken;
	public final String refreshToken;
	public final String sessionId;
	/**
	 * toString() labels these as epoch seconds; the class itself does no time arithmetic on them.
	 */
	public final long accessExpiresAt;
	public final long refreshExpiresAt;
	public final UserProfile user;

	public AuthSession(String accessToken, String refreshToken, String sessionId, long accessExpiresAt, long refreshExpiresAt, UserProfile user) {
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.sessionId = sessionId;
		this.accessExpiresAt = accessExpiresAt;
		this.refreshExpiresAt = refreshExpiresAt;
		this.user = user;
	}

	/**
	 * Throws JSONException from the org.json put calls. A null user fails with
	 * NullPointerException before the user object is built.
	 */
	public final JSONObject toJson() throws JSONException {
		JSONObject session = new JSONObject().put("access_token", accessToken).put("refresh_token", refreshToken)
				.put("session_id", this.sessionId).put("access_expires_at", accessExpiresAt)
				.put("refresh_expires_at", refreshExpiresAt);
		UserProfile user = this.user;
		JSONObject userJson = new JSONObject().put("user_id", user.userId).put("username", user.username)
				.put("display_name", user.displayName).put("avatar_url", user.avatarUrl)
				.put("email_masked", user.emailMasked).put("email_verified", user.emailVerified);
		return session.put("user", userJson);
	}

	@Override
	public final boolean equals(Object obj) {
		// Compares fields in declaration order. All fields of this instance must be non-null,
		// since a null token, id or user throws instead of returning false.
		if(this != obj){
			if(!(obj instanceof AuthSession)){
				return false;
			}
			AuthSession other = (AuthSession) obj;
			return this.accessToken.equals(other.accessToken) && this.refreshToken.equals(other.refreshToken) && this.sessionId.equals(other.sessionId) && this.accessExpiresAt == other.accessExpiresAt && this.refreshExpiresAt == other.refreshExpiresAt && this.user.equals(other.user);
		}else{
			return true;
		}
	}

	@Override
	public final int hashCode() {
		// Standard 31-multiplier fold over the same six fields that equals() uses, so equal
		// sessions hash equally; int overflow simply wraps.
		return ((((this.accessToken.hashCode() * 31 + this.refreshToken.hashCode()) * 31 + this.sessionId.hashCode()) * 31 + Long.hashCode(this.accessExpiresAt)) * 31 + Long.hashCode(this.refreshExpiresAt)) * 31 + this.user.hashCode();
	}

	@Override
	public final String toString() {
		return "OwwAuthSession(accessToken=" + this.accessToken + ", refreshToken=" + this.refreshToken + ", sessionId=" + this.sessionId + ", accessExpiresAtEpochSeconds=" + this.accessExpiresAt + ", refreshExpiresAtEpochSeconds=" + this.refreshExpiresAt + ", user=" + this.user + ")";
	}
}
