/*
 * Runs one of three UI follow-ups chosen by kind. Kind 0 rebuilds the AccountAction's page with a
 * signed-out message, kind 1 shows a toast on the app about a failed local save, and any other
 * kind reports an invalid login state to an ApiCallback with a null response.
 */
package unnamed;

import android.widget.Toast;

import com.cyvevel.sync1.TimetableApp;
import com.cyvevel.sync1.auth.AccountActivity;

public final class ShowErrorTask implements java.lang.Runnable {
    public final int kind;
    public final Object target;

    public ShowErrorTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                AccountActivity activity = ((AccountAction) this.target).activity;
                activity.buildMainPage("已安全退出");
                break;
            }
            case 1: {
                TimetableApp app = (TimetableApp) this.target;
                Toast.makeText(app, "本地保存失败，仍保留当前页面内容", Toast.LENGTH_LONG).show();
                break;
            }
            // Covers every kind other than 0 and 1.
            default:
                ((ApiCallback) this.target).onResult(null, new IllegalStateException("登录状态已失效"));
        }

    }
}
