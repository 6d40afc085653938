/*
 * Dialog button callback whose behaviour is fixed by the action code given at construction rather
 * than by the pressed button; only code 2 does anything, starting the held intent from the held
 * context.
 */
package dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/** Dialog button handler; action 2 starts the intent it was given (the store page). */
public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final Intent intent;
    public final int action;
    public final Context context;

    public DialogActionListener(Intent intent, int action, Context context) {
        this.intent = intent;
        this.action = action;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The pressed button, which, plays no part in the choice.
        switch (action) {
            case 2:
                context.startActivity(intent);
        }
    }
}
