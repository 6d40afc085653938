package com.pelrolix.blue_marble_free;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/** The own-image dialog's "create new" button: closes it and opens the gallery pick (request 100). */
public final class CreateNewImageListener implements View.OnClickListener {

    public final Settings settings;
    public final Dialog dialog;

    public CreateNewImageListener(Settings settings, Dialog dialog) {
        this.settings = settings;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Closed first, so the dialog is gone when the gallery returns.
        dialog.dismiss();
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        // The picked image arrives in the settings' onActivityResult with request code 100.
        settings.startActivityForResult(i, 100);
    }
}
