package com.pelrolix.blue_marble_free;

import android.preference.Preference;

/** The old settings' own-map switch: turning it on asks for the own image. */
public final class OwnMapChangeListener implements Preference.OnPreferenceChangeListener {

    public final Settings settings;

    public OwnMapChangeListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Turning the switch off asks nothing. Returning true stores the new value either way.
        if ((Boolean) newValue) {
            settings.showCustomImageDialog();
        }
        return true;
    }
}
