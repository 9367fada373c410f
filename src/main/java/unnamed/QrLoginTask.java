/*
 * Runnable with two modes chosen by constructor: the AccountActivity constructor sets kind 0,
 * which starts one asynchronous poll for a login ticket, and the TaskHolder constructor sets kind
 * 1, which forwards id and argument to the holder's receiver. Both constructors take the same
 * three values but in different argument orders.
 */
package unnamed;

import com.cyvevel.sync1.auth.AccountActivity;

public final class QrLoginTask implements Runnable {
    public final int kind;
    public final Object argument;

    public final int id;
    public final Object owner;

    public QrLoginTask(final TaskHolder owner, final int id, final Object argument) {
        this.kind = 1;
        this.owner = owner;
        this.id = id;
        this.argument = argument;
    }

    @Override
    public final void run() {
        final int kind = this.kind;
        final Object argument = this.argument;
        final int id = this.id;
        final Object owner = this.owner;
        switch (kind) {
            case 0: {
                final AccountActivity accountActivity = (AccountActivity) owner;
                final String ticket = (String) argument;
                final SessionManager authManager = accountActivity.authManager;
                if (authManager != null) {
                    // id is passed to QrPollCallback as its retry delay in seconds, and the ticket
                    // goes to the PollCallback given as runAsync's second argument.
                    authManager.runAsync(new QrPollCallback(accountActivity, id), new PollCallback(authManager, ticket));
                    return;
                }
                // authManager was never initialized
                BaseTask.throwUninitialized();
                throw null;
            }
            default: {
                final TaskHolder taskHolder = (TaskHolder) owner;
                taskHolder.receiver.onItem(id, argument);
            }
        }
    }

    public QrLoginTask(final AccountActivity owner, final String argument, final int id) {
        this.kind = 0;
        this.owner = owner;
        this.argument = argument;
        this.id = id;
    }
}
