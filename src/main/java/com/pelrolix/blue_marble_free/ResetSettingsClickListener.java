package com.pelrolix.blue_marble_free;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;

/** The old settings' reset entry: clears its file, reloads the settings and shows the screen again. */
public final class ResetSettingsClickListener implements Preference.OnPreferenceClickListener {

    public final Settings settings;

    public ResetSettingsClickListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        SharedPreferences prefs = settings.getSharedPreferences(Settings.prefsFileName, 0);
        // commit writes to disk before returning, so the reload and the new screen below start
        // from an empty file.
        prefs.edit().clear().commit();
        Settings.loadPreferences(prefs, settings, null);
        // A fresh Settings screen, with this one finished, rebuilds every widget from the reset
        // values.
        settings.startActivity(new Intent(settings, Settings.class));
        settings.finish();
        return true;
    }
}
