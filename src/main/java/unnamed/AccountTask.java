package unnamed;

import android.widget.EditText;
import android.widget.TextView;

import com.cyvevel.sync1.auth.AccountActivity;

import org.json.JSONObject;

/**
 * Holds four untyped slots whose meaning depends on mode and on which interface method is called.
 */
public final class AccountTask implements ResultSupplier, Transformer {
  public final Object first;
  public final Object second;
  public final Object third;
  public final Object fourth;
  public final int mode;

  public AccountTask(Object first, Object second, Object third, Object fourth, int mode) {
    this.mode = mode;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
  }

  @Override // unnamed.ResultSupplier
  public Object get() {
    // Mode 0 reads the login form; any other mode performs a registration request with the four
    // strings.
    try {
      switch (this.mode) {
        case 0:
          EditText accountInput = (EditText) this.first;
          EditText passwordInput = (EditText) this.second;
          TextView statusView = (TextView) this.third;
          AccountActivity accountActivity = (AccountActivity) this.fourth;
          String account = StringUtils.trim(accountInput.getText().toString()).toString();
          String accountPassword = passwordInput.getText().toString();
          // Blank checks run after trimming the account only; the password is taken exactly as
          // typed.
          if (StringUtils.isBlank(account) || StringUtils.isBlank(accountPassword)) {
            statusView.setText("请填写账号和密码");
          } else {
            statusView.setText("正在安全登录…");
            SessionManager sessionManager = accountActivity.authManager;
            // A login cannot start before the activity has its session manager; this path always
            // throws.
            if (sessionManager == null) {
              BaseTask.throwUninitialized();
              throw null;
            }
            sessionManager.runAsync(
                new FinishOnResultCallback(accountActivity, statusView, 0),
                new QrSessionTask(sessionManager, account, accountPassword));
          }
          return ProtectedPayloadLoader.UNIT;
        default:
          SessionManager manager = (SessionManager) this.first;
          String username = (String) this.second;
          String password = (String) this.third;
          String passwordConfirm = (String) this.fourth;
          ApiClient apiClient = manager.apiClient;
          // Email fields are sent as empty strings so the request carries every key.
          JSONObject body =
              new JSONObject()
                  .put("username", username)
                  .put("password", password)
                  .put("password_confirm", passwordConfirm)
                  .put("email", "")
                  .put("email_code", "");
          return manager.saveSession(apiClient.request(3, body), "", null);
      }
    } catch (Throwable thrown) {
      // Checked JSON exceptions escape unwrapped instead of being declared.
      throw sneakyThrow(thrown);
    }
  }

  @Override // unnamed.Transformer
  public Object transform(Object obj) {
    NetworkRequests networkRequests = (NetworkRequests) this.first;
    String path = (String) this.second;
    JSONObject body = (JSONObject) this.third;
    ApiCallback resultCallback = (ApiCallback) this.fourth;
    OperationResult operationResult = (OperationResult) obj;
    // Posts only while a session exists; otherwise the callback is scheduled on the main thread
    // instead.
    if (networkRequests.sessionManager.sessionStore.getSession() != null) {
      networkRequests.postAsync(path, body, resultCallback, false);
    } else {
      networkRequests.mainHandler.post(new ShowErrorTask(2, resultCallback));
    }
    return ProtectedPayloadLoader.UNIT;
  }

  // Rethrows checked exceptions (such as JSONException) without declaring them
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
