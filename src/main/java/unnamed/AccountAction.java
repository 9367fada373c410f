/*
 * Routes taps and async results on the account screen to AccountActivity. Each instance fixes an
 * index: get() runs that index's UI step directly, and transform() handles an OperationResult
 * delivered later. Indices 6 and 7 start background work through the activity's SessionManager.
 * They pass a new AccountAction with index 5 or 12 as the callback, so the same class both starts
 * a request and handles its outcome. Indices 8 and 9 build the login and register forms, whose
 * buttons carry further AccountAction, AccountTask or RegisterAction instances.
 */
package unnamed;

import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvevel.sync1.auth.AccountActivity;

public final class AccountAction implements ResultSupplier, Transformer {

	/**
	 * Selects the branch in get() or transform(). get() handles 0–4 and 6–10 and sends any other
	 * value, including 5 and 12, to finish(). transform() treats 5 as a refresh result and any
	 * other value as a sign-out result.
	 */
	public final int index;
	public final AccountActivity activity;

	@Override
	public Object get(){
		int idx = index;
		AccountActivity act = activity;
		switch(idx){
		case 0:
			act.showQrLogin();
			return ProtectedPayloadLoader.UNIT;
		case 1:
			act.buildMainPage("");
			return ProtectedPayloadLoader.UNIT;
		case 2:
			act.buildMainPage("");
			return ProtectedPayloadLoader.UNIT;
		case 3:
			act.showQrLogin();
			return ProtectedPayloadLoader.UNIT;
		case 4:
			AccountActivity.reloadPage(act);
			return ProtectedPayloadLoader.UNIT;
		// Refresh: an unset authManager throws before any work starts. Otherwise the index-5
		// instance is handed to runAsync as the callback argument, next to an AuthTask.
		case 6:
			SessionManager auth = act.authManager;
			if(auth == null){
				BaseTask.throwUninitialized();
				throw null;
			}else{
				auth.runAsync(new AccountAction(act, 5), new AuthTask(auth, 1));
				return ProtectedPayloadLoader.UNIT;
			}
		// Sign-out: with no stored session, the store is cleared and the index-12 callback is
		// wrapped in a ShowErrorTask posted to the main handler. Otherwise it is wrapped in a
		// CallbackRunnable on the executor, so neither path calls it inline here.
		case 7:
			var sessionManager = act.authManager;
			if(sessionManager == null){
				BaseTask.throwUninitialized();
				throw null;
			}else{
				AccountAction callback = new AccountAction(act, 12);
				var store = sessionManager.sessionStore;
				var session = store.getSession();
				if(session == null){
					store.clear(session);
					sessionManager.mainHandler.post(new ShowErrorTask(0, callback));
				}else{
					sessionManager.executor.execute(new CallbackRunnable(sessionManager, session, callback));
				}
				return ProtectedPayloadLoader.UNIT;
			}
		// Password login form. The login button's AccountTask receives both inputs and the notice
		// view, and the other two buttons lead to QR login (index 0) or back to the main page
		// (index 1).
		case 8:
			AccountActivity a = act;
			LinearLayout view = a.makeHeader("账号密码登录", "使用已有 EXAMPLE 账号");
			EditText id = a.makeInput("账号或邮箱", InputType.TYPE_CLASS_TEXT);
			EditText pw = a.makeInput("密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			view.addView(id);
			view.addView(pw);
			TextView notice = a.makeNotice("", 0xFFA4B2AD);
			view.addView(notice);
			view.addView(a.makeButton("登录", true, 
					new AccountTask(id, pw, notice, a, 0)));
			view.addView(a.makeButton("手机扫码登录", false, 
					new AccountAction(a, 0)));
			view.addView(a.makeButton("返回", false, 
					new AccountAction(a, 1)));
			a.showContent(view);
			return ProtectedPayloadLoader.UNIT;
		// Register form. Validation happens in RegisterAction only when the button is pressed, and
		// Back returns through index 2.
		case 9:
			AccountActivity av = act;
			LinearLayout layout = av.makeHeader("注册统一账号", "账号 3–32 位字母或数字，邮箱可稍后绑定");
			EditText u = av.makeInput("账号", InputType.TYPE_CLASS_TEXT);
			EditText p1 = av.makeInput("密码（至少 6 位）", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			EditText p2 = av.makeInput("再次输入密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			layout.addView(u);
			layout.addView(p1);
			layout.addView(p2);
			TextView msg = av.makeNotice("", 0xFFA4B2AD);
			layout.addView(msg);
			layout.addView(av.makeButton("创建并登录", true, new RegisterAction(u, p1, p2, msg, av)));
			layout.addView(av.makeButton("返回", false, 
					new AccountAction(av, 2)));
			av.showContent(layout);
			return ProtectedPayloadLoader.UNIT;
		case 10:
			act.showQrLogin();
			return ProtectedPayloadLoader.UNIT;
		default:
			act.finish();
			return ProtectedPayloadLoader.UNIT;
		}
	}

	@Override
	public Object transform(Object result){
		int idx = index;
		AccountActivity act = activity;
		OperationResult operationResult = (OperationResult) result;
		switch(idx){
		// Success and failure both rebuild the main page, with either a status-refreshed message
		// or the described error.
		case 5:
			Object res = operationResult.value;
			if(!(res instanceof Failure)){
				UserProfile state = (UserProfile) res;
				act.buildMainPage("账号状态已刷新");
			}
			Throwable err = OperationResult.exceptionOf(res);
			if(err != null){
				act.buildMainPage(AccountActivity.describeError(err));
			}
			return ProtectedPayloadLoader.UNIT;
		// Any other index, including the 12 used for sign-out, rebuilds the main page with a
		// signed-out message and ignores the result value.
		default:
			act.buildMainPage("已安全退出");
			return ProtectedPayloadLoader.UNIT;
		}
	}

	public AccountAction(AccountActivity activity, int index) {
		this.index = index;
		this.activity = activity;
	}
}
