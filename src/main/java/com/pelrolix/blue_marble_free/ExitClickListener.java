package com.pelrolix.blue_marble_free;

import android.view.KeyEvent;
import android.view.View;

/** Earth3D's exit button: asks to exit as the back key does. */
public final class ExitClickListener implements View.OnClickListener {

    public final Earth3D activity;

    public ExitClickListener(Earth3D activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The event is null; the back handling gets only the key code.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, null);
    }
}
