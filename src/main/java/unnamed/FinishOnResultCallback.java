/*
 * Handles the OperationResult of a login or register request for AccountActivity. A success value
 * is cast to AuthSession and closes the activity, while a Failure's exception is described into
 * the status view. Both values of kind take identical steps, so kind does not change the outcome.
 */
package unnamed;

import android.app.Activity;
import android.widget.TextView;

import com.cyvevel.sync1.auth.AccountActivity;

public final class FinishOnResultCallback implements Transformer {

	public final int kind;
	public final AccountActivity activity;
	public final TextView statusView;

	public FinishOnResultCallback(AccountActivity activity, TextView statusView, int kind) {
		this.kind = kind;
		this.activity = activity;
		this.statusView = statusView;
	}

	@Override
	public final Object transform(Object result){
		TextView view = statusView;
		Activity act = activity;
		OperationResult operationResult = (OperationResult) result;
		switch (this.kind) {
            case 0 -> {
                Object value = operationResult.value;
                // A success whose value is not an AuthSession throws ClassCastException here,
                // before finish() runs.
                if (!(value instanceof Failure)) {
                    AuthSession session = (AuthSession) value;
                    act.finish();
                }
                // exceptionOf returns null for a success, so only one of the two branches acts on
                // each result.
                Throwable err = OperationResult.exceptionOf(value);
                if (err != null) {
                    view.setText(AccountActivity.describeError(err));
                }
                return ProtectedPayloadLoader.UNIT;
            }
            default -> {
                Object value = operationResult.value;
                if (!(value instanceof Failure)) {
                    AuthSession session = (AuthSession) value;
                    act.finish();
                }
                Throwable err = OperationResult.exceptionOf(value);
                if (err != null) {
                    view.setText(AccountActivity.describeError(err));
                }
                return ProtectedPayloadLoader.UNIT;
            }
        }
	}
}
