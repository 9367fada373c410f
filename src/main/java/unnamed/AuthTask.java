/*
 * Runs one of three account operations chosen by kind and returns its result, rethrowing any
 * throwable unchanged through sneakyThrow. Kind 0 asks the API (request 4) for a device login code
 * and builds a DeviceCode. Kind 1 fetches the account and, on "access_expired", refreshes the
 * token once under ApiClient.refreshLock and fetches again. Any other kind checks the session by
 * fetching the account and returns the stored session. Holding the lock makes concurrent callers
 * re-read the store, so a refresh another thread has already saved is reused.
 */
package unnamed;

import org.json.JSONObject;

public final class AuthTask implements ResultSupplier {
	public final int kind;
	public final SessionManager sessionManager;
	public AuthTask(SessionManager sessionManager, int kind) {
		this.kind = kind;
		this.sessionManager = sessionManager;
	}
	@Override
	public final Object get() {
		try {
			switch (kind) {
				case 0:
					{
						JSONObject response = sessionManager.apiClient.request(4, new JSONObject());
						String ticket = response.getString("ticket");
						String userCode = response.optString("user_code");
						String verificationUri = response.getString("verification_uri_complete");
						// A missing "expires_in" becomes 300. The poll interval defaults to 2 and
						// is raised to at least 1, so a server value of 0 or -3 becomes 1.
						int expiresIn = response.optInt("expires_in", 300);
						int pollInterval = response.optInt("poll_interval", 2);
						return new DeviceCode(ticket, userCode, verificationUri, expiresIn, pollInterval >= 1 ? pollInterval : 1);
					}
				case 1:
					{
						AuthSession session = sessionManager.sessionStore.getSession();
						if (session == null) {
							throw new ApiException("login_required", "请先登录账号", null, 48);
						}
						UserProfile account;
						try {
							account = sessionManager.fetchAccount(session);
						} catch (ApiException error) {
							// Any error other than access_expired is handed to handleAuthError and
							// rethrown without a retry.
							if (!BaseTask.equal(error.code, "access_expired")) {
								sessionManager.handleAuthError(error, session);
								throw error;
							}
							AuthSession refreshed;
							synchronized (ApiClient.refreshLock) {
								refreshed = sessionManager.sessionStore.getSession();
								if (refreshed == null) {
									throw new ApiException("login_required", "请先登录统一账号", null, 48);
								}
								// A different session id or user id in the store means another
								// login happened meanwhile, so the refresh is abandoned rather
								// than applied to the wrong account.
								if (!(refreshed.sessionId.equals(session.sessionId))
									|| (refreshed.user.userId != session.user.userId)) {
									throw new ApiException("account_changed", "账号已切换", null, 48);
								}
								// The refresh runs only if the stored refresh token is still the
								// one this call began with. If two threads both get
								// access_expired, the first refreshes and saves; the second sees a
								// new token, skips request 7 and uses the saved session.
								if (refreshed.refreshToken.equals(session.refreshToken)) {
									try {
										JSONObject request = new JSONObject().put("refresh_token", session.refreshToken);
										refreshed = sessionManager.saveSession(sessionManager.apiClient.request(7, request), session.sessionId, session);
									} catch (ApiException refreshError) {
										sessionManager.handleAuthError(refreshError, session);
										throw refreshError;
									}
								}
							}
							// The retry fetch runs outside the lock, and an error here propagates
							// without passing through handleAuthError.
							account = sessionManager.fetchAccount(refreshed);
						}
						return account;
					}
				default:
					{
						AuthSession session = sessionManager.sessionStore.getSession();
						if (session == null) {
							throw new ApiException("login_required", "请先登录统一账号", null, 48);
						}
						try {
							sessionManager.fetchAccount(session);
							// The store is read again after the fetch and that copy is returned; a
							// null at this point becomes login_required.
							AuthSession current = sessionManager.sessionStore.getSession();
							if (current == null) {
								throw new ApiException("login_required", "请先登录统一账号", null, 48);
							}
							return current;
						} catch (ApiException error) {
							sessionManager.handleAuthError(error, session);
							throw error;
						}
					}
			}
		} catch (Throwable error) {
			throw sneakyThrow(error);
		}
	}
	// Rethrows any throwable, checked or not, without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
