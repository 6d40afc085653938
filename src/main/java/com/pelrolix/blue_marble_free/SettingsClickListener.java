/*
 * Opens the old settings screen, the Settings activity, on top of Earth3D each time the button is
 * clicked; the held activity only serves to start it.
 */
package com.pelrolix.blue_marble_free;

import android.content.Intent;
import android.view.View;

/** Earth3D's settings button: the old settings screen. */
public final class SettingsClickListener implements View.OnClickListener {

    public final Earth3D activity;

    public SettingsClickListener(Earth3D activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, Settings.class));
    }
}
