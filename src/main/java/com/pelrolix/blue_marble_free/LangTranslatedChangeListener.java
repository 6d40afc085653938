package com.pelrolix.blue_marble_free;

import android.content.Intent;
import android.preference.Preference;

/**
 * The old settings' translation switch: the language is applied when the screen is created, so
 * the screen starts again with the new value.
 */
public final class LangTranslatedChangeListener implements Preference.OnPreferenceChangeListener {

    public final Settings settings;

    public LangTranslatedChangeListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Set before the restart so the new screen reads it; the preference itself is stored after
        // this returns true.
        Settings.langTranslated = (Boolean) newValue;
        settings.startActivity(new Intent(settings, Settings.class));
        // Finishing after the start removes the old screen from the back stack.
        settings.finish();
        return true;
    }
}
