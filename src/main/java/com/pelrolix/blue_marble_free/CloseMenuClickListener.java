/*
 * Forwards a click on the close-menu button to Earth3D.hideMenu; the clicked view is ignored.
 */
package com.pelrolix.blue_marble_free;

import android.view.View;

/** Earth3D's close-menu button: hides the menu bar. */
public final class CloseMenuClickListener implements View.OnClickListener {

    public final Earth3D activity;

    public CloseMenuClickListener(Earth3D activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.hideMenu();
    }
}
