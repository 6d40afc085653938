package com.pelrolix.blue_marble_free;

import android.app.Dialog;
import android.view.View;

/** The own-image dialog's "use current" button: the saved image stays, the dialog closes. */
public final class UseCurrentImageListener implements View.OnClickListener {

    public final Dialog dialog;

    public UseCurrentImageListener(Settings settings, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Only dismisses the dialog. Nothing is written, so the stored own image stays as it was.
        dialog.dismiss();
    }
}
