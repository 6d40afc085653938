package com.pelrolix.blue_marble_free;

import android.preference.Preference;

/** The old settings' bump switch: turning it on makes the bump map of the current earth map. */
public final class BumpChangeListener implements Preference.OnPreferenceChangeListener {

    public final Settings settings;

    public BumpChangeListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only switching on generates; switching off does nothing here, and the value is still
        // stored.
        if ((Boolean) newValue) {
            settings.generateBumpMap();
        }
        return true;
    }
}
