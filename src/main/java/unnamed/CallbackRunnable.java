/*
 * Background job that produces a result and posts it to the main handler inside a TaskRunnable2.
 * Kind 0 sends request 9 with the session's access token and then clears that session from the
 * store. Kind 1 calls a ResultSupplier. Any throwable is turned into a Failure value, so the
 * callback receives a result in every case.
 */
package unnamed;

import org.json.JSONObject;

public final class CallbackRunnable implements Runnable {
	public final int kind;
	public final SessionManager sessionManager;
	public final Object source;
	public final Transformer callback;
	public CallbackRunnable(SessionManager sessionManager, AuthSession session, AccountAction callback) {
		this.kind = 0;
		this.sessionManager = sessionManager;
		this.source = session;
		this.callback = callback;
	}
	public CallbackRunnable(ResultSupplier supplier, SessionManager sessionManager, Transformer callback) {
		this.kind = 1;
		this.source = supplier;
		this.sessionManager = sessionManager;
		this.callback = callback;
	}
	@Override
	public final void run() {
		switch (this.kind) {
			case 0:
				{
					AuthSession session = (AuthSession) source;
					AccountAction holder = (AccountAction) callback;
					Object result;
					try {
						sessionManager.apiClient.request(9, new JSONObject().put("access_token", session.accessToken));
						// UNIT marks success with no value.
						result = ProtectedPayloadLoader.UNIT;
					} catch (Throwable throwable) {
						result = new Failure(throwable);
					} finally {
						// Runs in finally, so the local session is dropped even when the server
						// request fails.
						sessionManager.sessionStore.clear(session);
					}
					sessionManager.mainHandler.post(new TaskRunnable2(holder, result, 1));
				}
				break;
			default:
				{
					Object result;
					try {
						result = ((ResultSupplier)source).get();
					} catch (Throwable throwable) {
						result = new Failure(throwable);
					}
					sessionManager.mainHandler.post(new TaskRunnable2(callback, result, 0));
				}
				break;
		}
	}
}
