/*
 * Opens the FlagListPref screen. The old settings activity is both the intent's context and the
 * activity that starts it.
 */
package com.pelrolix.blue_marble_free;

import android.content.Intent;
import android.view.View;

/** The old settings' all-flags button: the flag list. */
public final class AllFlagsClickListener implements View.OnClickListener {

    public final Settings activity;

    public AllFlagsClickListener(Settings activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, FlagListPref.class));
    }
}
