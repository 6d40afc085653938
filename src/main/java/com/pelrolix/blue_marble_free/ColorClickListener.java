package com.pelrolix.blue_marble_free;

import android.graphics.Color;
import android.preference.Preference;

import dialogs.ColorListener;
import dialogs.ColorPickerDialog;

/**
 * A colour entry of the old settings (sun, info text, border, shadow): the picker opens on the
 * stored colour, and the chosen one is stored under the key, which reloads the setting.
 */
public final class ColorClickListener implements Preference.OnPreferenceClickListener, ColorListener {

    public final Settings settings;
    public final String key;

    public ColorClickListener(Settings settings, String key) {
        this.settings = settings;
        this.key = key;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // White when no colour has been stored under the key yet.
        int color = settings.getPreferenceManager().getSharedPreferences().getInt(key, Color.WHITE);
        new ColorPickerDialog(settings, color, this).show();
        return true;
    }

    @Override
    public final void onColorSelected(int color) {
        // commit writes at once and blocks until the value is stored.
        settings.getPreferenceManager().getSharedPreferences().edit().putInt(key, color).commit();
    }
}
