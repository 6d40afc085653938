package com.pelrolix.blue_marble_free;

import android.preference.Preference;

/** A map list of the old settings; a new earth map gets its bump map when bump mapping is on. */
public final class MapChangeListener implements Preference.OnPreferenceChangeListener {

    public final Settings settings;
    public final String key;

    public MapChangeListener(Settings settings, String key) {
        this.settings = settings;
        this.key = key;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // The map is stored in Settings before generateBumpMap, because the preference saves the
        // new value only after this listener returns true.
        if ("earth_map".equals(key) && Settings.earthBump) {
            Settings.earthMap = (String) newValue;
            settings.generateBumpMap();
        }
        return true;
    }
}
