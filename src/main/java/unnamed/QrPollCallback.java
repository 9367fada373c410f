/*
 * Handles the outcome of one login-ticket poll for AccountActivity and decides whether to poll
 * again. Terminal statuses stop polling, authenticated also closes the activity, any other status
 * reschedules using the interval the result carries, and a failed request reschedules using
 * retryDelaySeconds while the activity's polling flag is still set.
 */
package unnamed;

import android.widget.TextView;

import com.cyvevel.sync1.auth.AccountActivity;

public final class QrPollCallback implements Transformer {
    public final AccountActivity activity;
    /**
     * Delay, in seconds before BaseEncoder.pollDelaySeconds converts it, used for retries after a
     * failed request.
     */
    public final int retryDelaySeconds;

    public QrPollCallback(final AccountActivity activity, final int retryDelaySeconds) {
        this.activity = activity;
        this.retryDelaySeconds = retryDelaySeconds;
    }

    @Override
    public final Object transform(final Object o) {
        final OperationResult result = (OperationResult) o;
        final Object value = result.value;
        final boolean failed = value instanceof Failure;
        final AccountActivity accountActivity = this.activity;
        handled: {
            if (!failed) {
                final DevicePollResult devicePollResult = (DevicePollResult) value;
                final String status = devicePollResult.status;
                switch (status) {
                    // These four terminal statuses all fall through to the shared code after the
                    // switch, which clears polling and shows the refresh hint.
                    case "expired":
                        break;
                    case "failed":
                        break;
                    case "consumed":
                        break;
                    case "cancelled":
                        break;
                    case "authenticated":
                        // polling is cleared before finish, so the retry check below can never
                        // schedule another poll for this activity.
                        accountActivity.polling = false;
                        accountActivity.finish();
                        break handled;
                    default:
                        // Still pending: poll again after the server's interval
                        accountActivity.schedulePoll(BaseEncoder.pollDelaySeconds(devicePollResult.pollIntervalSeconds));
                        break handled;
                }
                accountActivity.polling = false;
                final TextView statusView = accountActivity.statusView;
                if (statusView != null) {
                    statusView.setText("二维码已失效，请刷新");
                }
            }
        }
        // On a failed request, retry after retryDelaySeconds but only while polling was not
        // stopped.
        if (OperationResult.exceptionOf(value) != null && accountActivity.polling) {
            accountActivity.schedulePoll(BaseEncoder.pollDelaySeconds(this.retryDelaySeconds));
        }
        // The return value is always the same constant whatever the status, so callers get nothing
        // back from here.
        return ProtectedPayloadLoader.UNIT;
    }
}
