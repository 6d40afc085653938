package buttons;

import android.content.DialogInterface;

/** Dialog button handler that closes the dialog; kind 1 is the main menu's store dialog. */
public final class CancelListener implements DialogInterface.OnClickListener {

    public final int kind;

    public CancelListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismisses for any kind and any button; which is not read.
        dialog.dismiss();
    }
}
