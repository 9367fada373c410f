/*
 * Validates the register form when its button is pressed. If every check passes, it starts
 * registration through the activity's SessionManager, with a FinishOnResultCallback that closes
 * the activity on success or shows the error in the message view. Checks run in order, and only
 * the first failure is shown.
 */
package unnamed;

import android.widget.EditText;
import android.widget.TextView;

import com.cyvevel.sync1.auth.AccountActivity;

import java.util.regex.Pattern;

public final class RegisterAction implements ResultSupplier {

	public final EditText usernameField;
	public final EditText passwordField;
	public final EditText confirmField;
	public final TextView messageView;
	public final AccountActivity activity;

	public RegisterAction(EditText usernameField, EditText passwordField, EditText confirmField, TextView messageView, AccountActivity activity) {
		this.usernameField = usernameField;
		this.passwordField = passwordField;
		this.confirmField = confirmField;
		this.messageView = messageView;
		this.activity = activity;
	}

	@Override
	public final Object get(){
		// Only the username is trimmed; the two passwords are compared exactly as typed.
		String username = StringUtils.trim(usernameField.getText().toString()).toString();
		String password = passwordField.getText().toString();
		String confirm = confirmField.getText().toString();
		// Must match the whole string, so "ab" fails on length and "abc_1" fails on the
		// underscore.
		Pattern pattern = Pattern.compile("[A-Za-z0-9]{3,32}");
		boolean usernameValid = pattern.matcher(username).matches();
		TextView msg = messageView;
		if(!usernameValid){
			msg.setText("账号须为 3–32 位字母或数字");
		}else if(password.length() < 6){
			msg.setText("密码至少需要 6 位");
		}else if(!password.equals(confirm)){
			msg.setText("两次输入的密码不一致");
		}else{
			AccountActivity act = activity;
			SessionManager auth = act.authManager;
			if(auth == null){
				BaseTask.throwUninitialized();
				throw null;
			}else{
				FinishOnResultCallback callback = new FinishOnResultCallback(act, msg, 1);
				AccountTask work = new AccountTask(auth, username, password, confirm, 1);
				auth.runAsync(callback, work);
			}
		}
		return ProtectedPayloadLoader.UNIT;
	}
}
