package com.pelrolix.blue_marble_free;

import android.view.View;

/** Earth3D's open-menu button: brings the menu bar back. */
public final class OpenMenuClickListener implements View.OnClickListener {

    public final Earth3D activity;

    public OpenMenuClickListener(Earth3D activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Every click calls showMenu, even while the menu is already shown.
        activity.showMenu();
    }
}
